/*
 * Room access to AccountExt rows found by accountId: insert replaces a conflicting row, update
 * matches by primary key, and getAccountExt emits again through LiveData as the table changes.
 */
package cn.eltevel.lianpin.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cn.eltevel.lianpin.data.model.AccountExt

@Dao
interface AccountExtDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(accountExt: AccountExt)

    @Update
    fun update(accountExt: AccountExt)

    @Query("SELECT * FROM AccountExt WHERE accountId =:id")
    fun getAccountExt(id: String): LiveData<AccountExt>

}
