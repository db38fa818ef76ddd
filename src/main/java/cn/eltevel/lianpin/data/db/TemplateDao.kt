/*
 * Room access to the Template table: lookups by _templateId, a LiveData list of all rows, and
 * inserts that replace any conflicting row.
 */
package cn.eltevel.lianpin.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cn.eltevel.lianpin.data.model.Template

@Dao
interface TemplateDao {


    @Query("SELECT * FROM Template where _templateId=:templateId")
    fun getTemplate(templateId: String): LiveData<Template>

    /**
     * DISTINCT collapses templates that share a name, so this list can be shorter than
     * getTemplateList.
     */
    @Query("SELECT  DISTINCT templateName FROM Template")
    fun getTemplateNameList(): LiveData<List<String>>

    @Query("SELECT * FROM Template")
    fun getTemplateList(): LiveData<List<Template>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(template: Template)

}
