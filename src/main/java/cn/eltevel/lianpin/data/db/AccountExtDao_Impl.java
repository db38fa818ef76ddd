package cn.eltevel.lianpin.data.db;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;
import androidx.annotation.NonNull;

import cn.eltevel.lianpin.data.model.AccountExt;

import java.util.Set;

/**
 * Room data access for AccountExt rows, keyed by accountId.
 */
public class AccountExtDao_Impl implements AccountExtDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfAccountExt;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAccountExt;
  public AccountExtDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccountExt = new EntityInsertionAdapter<AccountExt>(__db) {
      @Override
      public String createQuery() {
        // REPLACE means inserting an existing accountId overwrites the stored row instead of
        // failing.
        return "INSERT OR REPLACE INTO `AccountExt`(`accountId`,`idcard`,`mobileauth`,`orgcode`,`legalperson`,`orgaddress`,`category`,`establishdate`,`registration`,`englishname`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountExt value) {
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getIdcard() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdcard());
        }
        final Integer _tmp;
        // Nullable Boolean is stored as 1, 0 or NULL, so an unknown value stays distinct from
        // false.
        if (value.getMobileauth() == null) {
          _tmp = null;
        } else {
          _tmp = value.getMobileauth() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getOrgcode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrgcode());
        }
        if (value.getLegalperson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLegalperson());
        }
        if (value.getOrgaddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrgaddress());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategory());
        }
        if (value.getEstablishdate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEstablishdate());
        }
        if (value.getRegistration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRegistration());
        }
        if (value.getEnglishname() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEnglishname());
        }
      }
    };
    this.__updateAdapterOfAccountExt = new EntityDeletionOrUpdateAdapter<AccountExt>(__db) {
      @Override
      public String createQuery() {
        // ABORT makes a constraint violation fail the statement; the WHERE key is bound as
        // parameter 11.
        return "UPDATE OR ABORT `AccountExt` SET `accountId` = ?,`idcard` = ?,`mobileauth` = ?,`orgcode` = ?,`legalperson` = ?,`orgaddress` = ?,`category` = ?,`establishdate` = ?,`registration` = ?,`englishname` = ? WHERE `accountId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountExt value) {
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getIdcard() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdcard());
        }
        final Integer _tmp;
        if (value.getMobileauth() == null) {
          _tmp = null;
        } else {
          _tmp = value.getMobileauth() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getOrgcode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrgcode());
        }
        if (value.getLegalperson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLegalperson());
        }
        if (value.getOrgaddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrgaddress());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategory());
        }
        if (value.getEstablishdate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEstablishdate());
        }
        if (value.getRegistration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRegistration());
        }
        if (value.getEnglishname() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEnglishname());
        }
        // The WHERE accountId is the same value bound as the new accountId, so the key itself
        // can't be changed through this update.
        if (value.getAccountId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccountId());
        }
      }
    };
  }

  @Override
  public void insert(AccountExt accountExt) {
    // Wrapped in a transaction; endTransaction in finally rolls back unless
    // setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountExt.insert(accountExt);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(AccountExt accountExt) {
    __db.beginTransaction();
    try {
      // An entity with no matching accountId updates no row and raises no error.
      __updateAdapterOfAccountExt.handle(accountExt);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<AccountExt> getAccountExt(String accountId) {
    final String _sql = "SELECT * FROM AccountExt WHERE accountId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null accountId binds NULL, and "= NULL" matches nothing, so the result is null.
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    // Re-queried whenever the AccountExt table changes, emitting a fresh value each time.
    return new ComputableLiveData<AccountExt>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected AccountExt compute() {
        // The observer is registered lazily on first compute and held in a field, since the
        // tracker keeps only a weak reference.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("AccountExt") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The statement is reused across recomputes and released only in finalize.
        final Cursor _cursor = __db.query(_statement);
        try {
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
          // Only the first row is read; no row yields null.
          if(_cursor.moveToFirst()) {
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final String _tmpIdcard;
            _tmpIdcard = _cursor.getString(_cursorIndexOfIdcard);
            final Boolean _tmpMobileauth;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfMobileauth)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMobileauth);
            }
            // Any nonzero stored integer reads back as true, for example 2 gives true.
            _tmpMobileauth = _tmp == null ? null : _tmp != 0;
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
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
