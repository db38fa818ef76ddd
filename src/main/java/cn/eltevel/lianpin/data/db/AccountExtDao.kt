package cn.eltevel.lianpin.data.db

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import cn.eltevel.lianpin.data.model.AccountExt

@Dao
interface AccountExtDao {

    /**
     * REPLACE removes the old extension row for the same key before inserting, so fields left
     * unset are not carried over.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(accountExt: AccountExt)

    @Update
    fun update(accountExt: AccountExt)

    /**
     * Observes by owning account id; emits null until an extension row exists.
     */
    @Query("SELECT * FROM AccountExt WHERE accountId =:id")
    fun getAccountExt(id: String): LiveData<AccountExt>

}
