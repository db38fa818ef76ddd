package cn.eltevel.lianpin.data.db;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import android.database.Cursor;
import androidx.annotation.NonNull;

import cn.eltevel.lianpin.data.model.Account;
import cn.eltevel.lianpin.data.model.AccountExt;
import cn.eltevel.lianpin.data.model.AccountExtraInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room data access for Account rows, keyed by id. Query parameters are bound in the order they
 * appear in the SQL, not in the order of the method's arguments.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class AccountDao_Impl extends AccountDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAccount;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAccount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAvatar;

  private final SharedSQLiteStatement __preparedStmtOfAddCredential;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMnemonicAndPrivateKey;

  public AccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert and update share __bindAccount, so parameters 1 to 16 must follow the column list of
    // both queries.
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // REPLACE deletes a row with the same id before inserting, so no column is merged.
        return "INSERT OR REPLACE INTO `Account`(`id`,`type`,`name`,`avatar`,`phone`,`email`,`electronSeal`,`needConfirm`,`authenticatedTime`,`authenticated`,`status`,`ethAddress`,`encryptMnemonic`,`encryptPrivateKey`,`publickey`,`createdDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        __bindAccount(stmt, value);
      }
    };
    // The update keys on parameter 17. Because id is also set, a row's id is rewritten with the
    // same value.
    this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // The WHERE id is bound as parameter 17.
        return "UPDATE OR ABORT `Account` SET `id` = ?,`type` = ?,`name` = ?,`avatar` = ?,`phone` = ?,`email` = ?,`electronSeal` = ?,`needConfirm` = ?,`authenticatedTime` = ?,`authenticated` = ?,`status` = ?,`ethAddress` = ?,`encryptMnemonic` = ?,`encryptPrivateKey` = ?,`publickey` = ?,`createdDate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        __bindAccount(stmt, value);
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getId());
        }
      }
    };
    // Each of these statements is compiled once and reused. Every acquire is paired with a release
    // in a finally block.
    this.__preparedStmtOfUpdateAvatar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Account set avatar= ? where id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfAddCredential = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Account set ethAddress= ? ,encryptMnemonic= ?,encryptPrivateKey= ? ,publickey= ? where id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMnemonicAndPrivateKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Account set encryptMnemonic= ? ,encryptPrivateKey= ?  where id= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(Account account) {
    // Observers of Account are invalidated once the transaction ends, not at the write itself.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccount.insert(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Account account) {
    __db.beginTransaction();
    try {
      // An account with no matching id updates no row and raises no error.
      __updateAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Account> getAccount(String id) {
    final String _sql = "SELECT * FROM Account WHERE id =?";
    // Taken from Room's pool with one argument slot. It lives as long as the LiveData and goes
    // back in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return new ComputableLiveData<Account>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Account compute() {
        // The observer is added on the first compute. The tracker holds it only weakly, so this
        // field keeps it alive for as long as the LiveData lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Account") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to Account reruns the query, whichever row changed.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Account _result;
          // When there is no row, observers receive null as a value.
          if(_cursor.moveToFirst()) {
            _result = __readAccount(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<AccountExtraInfo> getAccountExtraInfo(String id) {
    final String _sql = "SELECT Account.* ,AccountExt.* FROM Account INNER JOIN AccountExt ON Account.id = AccountExt.accountId WHERE Account.id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return new ComputableLiveData<AccountExtraInfo>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected AccountExtraInfo compute() {
        if (_observer == null) {
          // Both tables are observed, so a change to either reruns the join.
          _observer = new InvalidationTracker.Observer("Account","AccountExt") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final AccountExtraInfo _result;
          // The inner join gives no row, hence null, while the account has no AccountExt row.
          if(_cursor.moveToFirst()) {
            _result = new AccountExtraInfo(__readAccount(_cursor),__readAccountExt(_cursor));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public void updateAvatar(String id, String avatar) {
    // Acquired before the transaction and released after it ends, so the statement is not shared
    // while it is bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAvatar.acquire();
    __db.beginTransaction();
    try {
      // Bound in SQL order: avatar, then id.
      int _argIndex = 1;
      if (avatar == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, avatar);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // If no row has this id, nothing changes and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAvatar.release(_stmt);
    }
  }

  @Override
  public void addCredential(String id, String ethAddress, String encryptMnemonic, String encryptPrivateKey, String publicKey) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddCredential.acquire();
    __db.beginTransaction();
    try {
      // Bound in SQL order: the four credential columns, then id.
      int _argIndex = 1;
      if (ethAddress == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, ethAddress);
      }
      _argIndex = 2;
      if (encryptMnemonic == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, encryptMnemonic);
      }
      _argIndex = 3;
      if (encryptPrivateKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, encryptPrivateKey);
      }
      _argIndex = 4;
      if (publicKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, publicKey);
      }
      _argIndex = 5;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Only the four credential columns change; the rest of the row stays as it was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddCredential.release(_stmt);
    }
  }

  @Override
  public void updateMnemonicAndPrivateKey(String id, String encryptMnemonic, String encryptPk) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMnemonicAndPrivateKey.acquire();
    __db.beginTransaction();
    try {
      // Bound in SQL order: mnemonic, private key, then id.
      int _argIndex = 1;
      if (encryptMnemonic == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, encryptMnemonic);
      }
      _argIndex = 2;
      if (encryptPk == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, encryptPk);
      }
      _argIndex = 3;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Only the two encrypted columns change; if no row matches, nothing changes.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMnemonicAndPrivateKey.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Account>> getTopContacts(String accountId) {
    // A null accountId makes id != NULL unknown for every row, so the list comes back empty.
    final String _sql = "SELECT * FROM Account WHERE type=0 and id !=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    return new ComputableLiveData<List<Account>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Account> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Account") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // An empty result gives an empty list, never null.
          final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__readAccount(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  private static void __bindAccount(SupportSQLiteStatement stmt, Account value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getId());
    }
    stmt.bindLong(2, value.getType());
    if (value.getName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getName());
    }
    if (value.getAvatar() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getAvatar());
    }
    if (value.getPhone() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getPhone());
    }
    if (value.getEmail() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getEmail());
    }
    if (value.getElectronSeal() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getElectronSeal());
    }
    // The nullable Boolean is stored as 1, 0 or NULL, and __readAccount reads it back the same
    // way.
    final Integer _tmp_8;
    if (value.getNeedConfirm() == null) {
      _tmp_8 = null;
    } else {
      _tmp_8 = value.getNeedConfirm() ? 1 : 0;
    }
    if (_tmp_8 == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindLong(8, _tmp_8);
    }
    if (value.getAuthenticatedTime() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindLong(9, value.getAuthenticatedTime());
    }
    // authenticated is a plain boolean, so it is always stored as 1 or 0.
    final int _tmp_10;
    _tmp_10 = value.getAuthenticated() ? 1 : 0;
    stmt.bindLong(10, _tmp_10);
    if (value.getStatus() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getStatus());
    }
    if (value.getEthAddress() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getEthAddress());
    }
    if (value.getEncryptMnemonic() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getEncryptMnemonic());
    }
    if (value.getEncryptPrivateKey() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, value.getEncryptPrivateKey());
    }
    if (value.getPublickey() == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindString(15, value.getPublickey());
    }
    // createdDate is a primitive long and is never bound as NULL.
    stmt.bindLong(16, value.getCreatedDate());
  }

  // Columns are looked up by name, so the same reader serves SELECT * and the join, whose column
  // names don't clash.
  private static Account __readAccount(Cursor _cursor) {
    // A missing column throws here instead of reading the wrong field.
    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
    final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
    final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
    final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
    final int _cursorIndexOfElectronSeal = _cursor.getColumnIndexOrThrow("electronSeal");
    final int _cursorIndexOfNeedConfirm = _cursor.getColumnIndexOrThrow("needConfirm");
    final int _cursorIndexOfAuthenticatedTime = _cursor.getColumnIndexOrThrow("authenticatedTime");
    final int _cursorIndexOfAuthenticated = _cursor.getColumnIndexOrThrow("authenticated");
    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
    final int _cursorIndexOfEthAddress = _cursor.getColumnIndexOrThrow("ethAddress");
    final int _cursorIndexOfEncryptMnemonic = _cursor.getColumnIndexOrThrow("encryptMnemonic");
    final int _cursorIndexOfEncryptPrivateKey = _cursor.getColumnIndexOrThrow("encryptPrivateKey");
    final int _cursorIndexOfPublickey = _cursor.getColumnIndexOrThrow("publickey");
    final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
    final Account _result;
    final String _tmpId;
    _tmpId = _cursor.getString(_cursorIndexOfId);
    final int _tmpType;
    _tmpType = _cursor.getInt(_cursorIndexOfType);
    final String _tmpName;
    _tmpName = _cursor.getString(_cursorIndexOfName);
    final String _tmpAvatar;
    _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
    final String _tmpPhone;
    _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
    final String _tmpEmail;
    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
    final String _tmpElectronSeal;
    _tmpElectronSeal = _cursor.getString(_cursorIndexOfElectronSeal);
    final Boolean _tmpNeedConfirm;
    final Integer _tmpNeedConfirm_int;
    if (_cursor.isNull(_cursorIndexOfNeedConfirm)) {
      _tmpNeedConfirm_int = null;
    } else {
      _tmpNeedConfirm_int = _cursor.getInt(_cursorIndexOfNeedConfirm);
    }
    // NULL stays null, and any nonzero number reads as true.
    _tmpNeedConfirm = _tmpNeedConfirm_int == null ? null : _tmpNeedConfirm_int != 0;
    final Long _tmpAuthenticatedTime;
    if (_cursor.isNull(_cursorIndexOfAuthenticatedTime)) {
      _tmpAuthenticatedTime = null;
    } else {
      _tmpAuthenticatedTime = _cursor.getLong(_cursorIndexOfAuthenticatedTime);
    }
    final boolean _tmpAuthenticated;
    final int _tmpAuthenticated_int;
    _tmpAuthenticated_int = _cursor.getInt(_cursorIndexOfAuthenticated);
    _tmpAuthenticated = _tmpAuthenticated_int != 0;
    final String _tmpStatus;
    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
    final String _tmpEthAddress;
    _tmpEthAddress = _cursor.getString(_cursorIndexOfEthAddress);
    final String _tmpEncryptMnemonic;
    _tmpEncryptMnemonic = _cursor.getString(_cursorIndexOfEncryptMnemonic);
    final String _tmpEncryptPrivateKey;
    _tmpEncryptPrivateKey = _cursor.getString(_cursorIndexOfEncryptPrivateKey);
    final String _tmpPublickey;
    _tmpPublickey = _cursor.getString(_cursorIndexOfPublickey);
    final long _tmpCreatedDate;
    _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
    // The arguments follow Account's constructor order, not the cursor's column order.
    _result = new Account(_tmpId,_tmpType,_tmpName,_tmpAvatar,_tmpPhone,_tmpEmail,_tmpElectronSeal,_tmpNeedConfirm,_tmpAuthenticatedTime,_tmpAuthenticated,_tmpStatus,_tmpEthAddress,_tmpEncryptMnemonic,_tmpEncryptPrivateKey,_tmpPublickey,_tmpCreatedDate);
    return _result;
  }

  private static AccountExt __readAccountExt(Cursor _cursor) {
    // accountId comes from AccountExt; Account's own key is read as id.
    final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
    final int _cursorIndexOfIdcard = _cursor.getColumnIndexOrThrow("idcard");
    final int _cursorIndexOfMobileauth = _cursor.getColumnIndexOrThrow("mobileauth");
    final int _cursorIndexOfOrgcode = _cursor.getColumnIndexOrThrow("orgcode");
    final int _cursorIndexOfLegalperson = _cursor.getColumnIndexOrThrow("legalperson");
    final int _cursorIndexOfOrgaddress = _cursor.getColumnIndexOrThrow("orgaddress");
    final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
    final int _cursorIndexOfEstablishdate = _cursor.getColumnIndexOrThrow("establishdate");
    final int _cursorIndexOfRegistration = _cursor.getColumnIndexOrThrow("registration");
    final int _cursorIndexOfEnglishname = _cursor.getColumnIndexOrThrow("englishname");
    final AccountExt _result;
    final String _tmpAccountId;
    _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
    final String _tmpIdcard;
    _tmpIdcard = _cursor.getString(_cursorIndexOfIdcard);
    final Boolean _tmpMobileauth;
    final Integer _tmpMobileauth_int;
    if (_cursor.isNull(_cursorIndexOfMobileauth)) {
      _tmpMobileauth_int = null;
    } else {
      _tmpMobileauth_int = _cursor.getInt(_cursorIndexOfMobileauth);
    }
    _tmpMobileauth = _tmpMobileauth_int == null ? null : _tmpMobileauth_int != 0;
    final String _tmpOrgcode;
    _tmpOrgcode = _cursor.getString(_cursorIndexOfOrgcode);
    final String _tmpLegalperson;
    _tmpLegalperson = _cursor.getString(_cursorIndexOfLegalperson);
    final String _tmpOrgaddress;
    _tmpOrgaddress = _cursor.getString(_cursorIndexOfOrgaddress);
    final String _tmpCategory;
    _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
    final String _tmpEstablishdate;
    _tmpEstablishdate = _cursor.getString(_cursorIndexOfEstablishdate);
    final String _tmpRegistration;
    _tmpRegistration = _cursor.getString(_cursorIndexOfRegistration);
    final String _tmpEnglishname;
    _tmpEnglishname = _cursor.getString(_cursorIndexOfEnglishname);
    _result = new AccountExt(_tmpAccountId,_tmpIdcard,_tmpMobileauth,_tmpOrgcode,_tmpLegalperson,_tmpOrgaddress,_tmpCategory,_tmpEstablishdate,_tmpRegistration,_tmpEnglishname);
    return _result;
  }
}
