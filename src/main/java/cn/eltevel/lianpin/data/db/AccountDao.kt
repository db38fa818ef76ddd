/*
 * Room data-access object for the Account table, with reads exposed as LiveData that Room re-runs
 * whenever the tables it reads change. Writes either store a whole Account row or patch selected
 * columns by id. A patch query changes nothing and raises no error when no row has that id. It is
 * an abstract class so it can hold the concrete getDistinctAccount beside the generated queries.
 */
package cn.eltevel.lianpin.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.AccountExtraInfo
import cn.eltevel.lianpin.getDistinct

@Dao
abstract class AccountDao {

    /**
     * A row with a conflicting key is replaced as a whole, so every column takes its value from
     * the passed object.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(account: Account)

    @Update
    abstract fun update(account: Account)

    @Query("SELECT * FROM Account WHERE id =:id")
    abstract fun getAccount(id: String): LiveData<Account>

    /**
     * Passes the LiveData from getAccount through getDistinct; the query itself is unchanged.
     */
    fun getDistinctAccount(id: String): LiveData<Account> {
        return getAccount(id).getDistinct()
    }

    /**
     * Because this is an inner join, an account without an AccountExt row yields no result.
     */
    @Query("SELECT Account.* ,AccountExt.* FROM Account INNER JOIN AccountExt ON Account.id = AccountExt.accountId WHERE Account.id =:id")
    abstract fun getAccountExtraInfo(id: String): LiveData<AccountExtraInfo>

    @Query("Update Account set avatar= :avatar where id= :id")
    abstract fun updateAvatar(id: String, avatar: String)

    @Query("Update Account set ethAddress= :ethAddress ,encryptMnemonic= :encryptMnemonic,encryptPrivateKey= :encryptPrivateKey ,publickey= :publicKey where id= :id")
    abstract fun addCredential(id: String, ethAddress: String, encryptMnemonic: String, encryptPrivateKey: String, publicKey: String)

    @Query("Update Account set encryptMnemonic= :encryptMnemonic ,encryptPrivateKey= :encryptPk  where id= :id")
    abstract fun updateMnemonicAndPrivateKey(id: String, encryptMnemonic: String, encryptPk: String)

    /**
     * The given account is left out of its own list.
     */
    @Query("SELECT * FROM Account WHERE type=0 and id !=:accountId")
    abstract fun getTopContacts(accountId: String): LiveData<List<Account>>
}
