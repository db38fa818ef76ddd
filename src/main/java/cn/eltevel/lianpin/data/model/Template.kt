/*
 * A Room entity for a template, keyed by the _templateId column, whose equality and hash rest on
 * id alone, so that a set or map holds one template per id.
 */
package cn.eltevel.lianpin.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import android.text.TextUtils

@Entity
data class Template(
    @PrimaryKey
    @ColumnInfo(name = "_templateId")
    var id: String,
    @ColumnInfo(name = "templateName")
    var name:String? = null,
    @ColumnInfo(name = "templateCreateMD5")
    var createMD5:String? = null,
    @ColumnInfo(name = "templateDetailMD5")
    var detailMD5:String? = null
) {
    // Templates with the same id are considered equal
    override fun equals(other: Any?): Boolean {
        return when(other){
            is Template ->{
                if(TextUtils.equals(other.id, this.id))
                    return true
                // Reached only when the ids differ; it falls back to the identity comparison
                // inherited from Any.
                return super.equals(other)
            }
            else -> false
        }
    }

    /**
     * Derived from id alone, so that two templates that equals treats as equal always share a hash
     * code.
     */
    override fun hashCode(): Int = id.hashCode()
}
