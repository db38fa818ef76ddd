/*
 * Reads and writes Template rows through the shared RoomDatabase. insert upserts through an
 * insertion adapter inside a transaction. The three read methods each return LiveData backed by a
 * ComputableLiveData. On its first compute, that object registers a weak observer for the
 * "Template" table with the invalidation tracker, so any later write to Template, including
 * insert, re-runs the query. Each call acquires one pooled query statement, reuses it for every
 * recompute, and releases it only when the LiveData holder is finalized.
 */
package cn.eltevel.lianpin.data.db;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;
import androidx.annotation.NonNull;

import cn.eltevel.lianpin.data.model.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class TemplateDao_Impl implements TemplateDao {
  private final RoomDatabase __db;

  // Built once per DAO with INSERT OR REPLACE, so inserting a Template whose _templateId already
  // exists replaces that row instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfTemplate;

  public TemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplate = new EntityInsertionAdapter<Template>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Template`(`_templateId`,`templateName`,`templateCreateMD5`,`templateDetailMD5`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Template value) {
        // Placeholders 1 to 4 follow the column list in createQuery; any null getter value is
        // bound as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCreateMD5() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreateMD5());
        }
        if (value.getDetailMD5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDetailMD5());
        }
      }
    };
  }

  @Override
  public void insert(Template template) {
    // If the insert throws, endTransaction in finally runs without setTransactionSuccessful, so
    // the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTemplate.insert(template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<String>> getTemplateNameList() {
    // DISTINCT collapses repeated names. For example, three templates named A, A and B give [A,
    // B], and all null names become a single null element.
    final String _sql = "SELECT  DISTINCT templateName FROM Template";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<String>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<String> compute() {
        // The observer is created on the first compute and held in this field, because the tracker
        // keeps only a weak reference to it. Once this LiveData holder is garbage collected, the
        // tracker drops the observer.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Template") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getCount only sizes the list; rows are read by moving the cursor until moveToNext
          // returns false.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is shared by every recompute, so it is returned to the pool only here, not
        // after each query.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Template>> getTemplateList() {
    final String _sql = "SELECT * FROM Template";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Template>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Template> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Template") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so their order in SELECT * does not matter; a missing
          // column throws IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_templateId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("templateName");
          final int _cursorIndexOfCreateMD5 = _cursor.getColumnIndexOrThrow("templateCreateMD5");
          final int _cursorIndexOfDetailMD5 = _cursor.getColumnIndexOrThrow("templateDetailMD5");
          final List<Template> _result = new ArrayList<Template>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Template _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCreateMD5;
            _tmpCreateMD5 = _cursor.getString(_cursorIndexOfCreateMD5);
            final String _tmpDetailMD5;
            _tmpDetailMD5 = _cursor.getString(_cursorIndexOfDetailMD5);
            // Constructor arguments follow the order id, name, createMD5, detailMD5.
            _item = new Template(_tmpId,_tmpName,_tmpCreateMD5,_tmpDetailMD5);
            _result.add(_item);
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
  public LiveData<Template> getTemplate(String templateId) {
    final String _sql = "SELECT * FROM Template where _templateId=?";
    // The argument is bound once, before the LiveData exists, so every recompute queries the same
    // id. A null templateId binds NULL, and `_templateId=NULL` never matches, so the value is
    // null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    return new ComputableLiveData<Template>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Template compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Template") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_templateId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("templateName");
          final int _cursorIndexOfCreateMD5 = _cursor.getColumnIndexOrThrow("templateCreateMD5");
          final int _cursorIndexOfDetailMD5 = _cursor.getColumnIndexOrThrow("templateDetailMD5");
          final Template _result;
          // Only the first row is read; _templateId is the primary key, so at most one row
          // matches, and no row yields a null value.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCreateMD5;
            _tmpCreateMD5 = _cursor.getString(_cursorIndexOfCreateMD5);
            final String _tmpDetailMD5;
            _tmpDetailMD5 = _cursor.getString(_cursorIndexOfDetailMD5);
            _result = new Template(_tmpId,_tmpName,_tmpCreateMD5,_tmpDetailMD5);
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
}
