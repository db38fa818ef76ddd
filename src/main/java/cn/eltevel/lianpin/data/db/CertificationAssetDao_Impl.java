/*
 * Maps CertificationAsset objects to and from rows of the CertificationAsset table through the
 * RoomDatabase passed to the constructor. On write, the header and body are flattened into their
 * own columns, and the signature, history and content lists are turned into strings by three
 * converter fields. On read, each cursor row is rebuilt with the same converters, so the column
 * names and bind positions on both sides have to stay in step. Writes and the deleted-rows read
 * run between beginTransaction and endTransaction. The two LiveData reads re-query whenever the
 * table is invalidated, and the paged reads hand a shared bound query to LimitOffsetDataSource
 * instances created by DataSource factories.
 */
package cn.eltevel.lianpin.data.db;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import android.database.Cursor;
import androidx.annotation.NonNull;

import cn.eltevel.lianpin.data.model.CertificationAsset;
import cn.eltevel.lianpin.data.model.CertificationBody;
import cn.eltevel.lianpin.data.model.CertificationContent;
import cn.eltevel.lianpin.data.model.CertificationHeader;
import cn.eltevel.lianpin.data.model.History;
import cn.eltevel.lianpin.data.model.Signature;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The adapter and statement fields are held as raw types, so calling insert and handle with typed
 * entities would otherwise raise unchecked warnings.
 */
@SuppressWarnings("unchecked")
public class CertificationAssetDao_Impl implements CertificationAssetDao {
  /**
   * Every query, transaction and invalidation observer in this class goes through this one handle.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for both single and list inserts.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCertificationAsset;

  /**
   * Matches rows on assetId alone; every other field of the passed entity is ignored when
   * deleting.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCertificationAsset;

  /**
   * A shared statement is compiled once and reused; each acquire must be paired with a release,
   * which deleteAll does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Separate from the deletion adapter because it takes a bare id string instead of an entity.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * The same instance serialises on insert and parses on every read, so the string it writes for a
   * list is exactly what the read paths later hand back to it.
   */
  private final SignatureListValueConverter __signatureListValueConverter = new SignatureListValueConverter();

  /**
   * Used in the same two directions as the signature converter, for the history column.
   */
  private final HistoryListValueConverter __historyListValueConverter = new HistoryListValueConverter();

  /**
   * Serves the content column of the body, which the keyword search also matches against in its
   * stored string form.
   */
  private final CertificationContentListValueConverter __certificationContentListValueConverter = new CertificationContentListValueConverter();

  /**
   * Field initialisers for the three converters run before this body, so they already exist when
   * the adapters' bind methods first use them.
   */
  public CertificationAssetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the INSERT text fixes the positions 1 to 17 that bind uses, so adding or
    // reordering a column means changing the SQL and every bind index together.
    this.__insertionAdapterOfCertificationAsset = new EntityInsertionAdapter<CertificationAsset>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a constraint conflict into replacing the existing row instead of
        // failing. The header's template id lives in `_templateId` and the body's in `templateId`,
        // two distinct columns.
        return "INSERT OR REPLACE INTO `CertificationAsset`(`signatures`,`history`,`createdDate`,`isDeleted`,`assetId`,`_from`,`_to`,`_date`,`subject`,`_templateId`,`templateName`,`needConfirm`,`previewUrl`,`type`,`parentId`,`content`,`templateId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CertificationAsset value) {
        final String _tmp;
        // The converter's result for a null or empty list decides whether column 1 gets NULL or a
        // string; both cases are handled here.
        _tmp = __signatureListValueConverter.SignatureListValueConverter(value.getSignatures());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __historyListValueConverter.HistoryListValueConverter(value.getHistory());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        // createdDate and isDeleted are bound straight as numbers with no null branch, so they are
        // stored even when header and body are absent.
        stmt.bindLong(3, value.getCreatedDate());
        stmt.bindLong(4, value.isDeleted());
        // Columns 5 to 14 carry the header. Their order must match the column indices used when
        // the header is rebuilt on read.
        final CertificationHeader _tmpheader = value.getHeader();
        if (_tmpheader != null) {
          if (_tmpheader.getAssetId() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpheader.getAssetId());
          }
          if (_tmpheader.getFrom() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpheader.getFrom());
          }
          if (_tmpheader.getTo() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpheader.getTo());
          }
          // Unlike the header's string fields, date is written as a number without a null check,
          // so a present header never produces ten NULL columns.
          stmt.bindLong(8, _tmpheader.getDate());
          if (_tmpheader.getSubject() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpheader.getSubject());
          }
          if (_tmpheader.getTemplateId() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpheader.getTemplateId());
          }
          if (_tmpheader.getTemplateName() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpheader.getTemplateName());
          }
          final int _tmp_2;
          // The boolean is stored as 1 or 0; the reads turn any nonzero value back into true.
          _tmp_2 = _tmpheader.getNeedConfirm() ? 1 : 0;
          stmt.bindLong(12, _tmp_2);
          if (_tmpheader.getPreviewUrl() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpheader.getPreviewUrl());
          }
          stmt.bindLong(14, _tmpheader.getType());
        } else {
          // A missing header writes NULL into all ten header columns, which is exactly the case in
          // which the reads return a null header. For example, a header whose strings are all null
          // still stores date, needConfirm and type, so it reads back as a non-null header.
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
        // Columns 15 to 17 carry the body, with its content list serialised through the content
        // converter.
        final CertificationBody _tmpbody = value.getBody();
        if (_tmpbody != null) {
          if (_tmpbody.getParentId() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpbody.getParentId());
          }
          final String _tmp_3;
          _tmp_3 = __certificationContentListValueConverter.CertificationContentListValueConverter(_tmpbody.getContent());
          if (_tmp_3 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp_3);
          }
          if (_tmpbody.getTemplateId() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpbody.getTemplateId());
          }
        } else {
          // A missing body nulls all three body columns, so the reads rebuild it as null.
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
      }
    };
    // One placeholder, filled from the header's assetId. With no header or no id it binds NULL,
    // and since `assetId = NULL` is never true in SQL, no row is deleted.
    this.__deletionAdapterOfCertificationAsset = new EntityDeletionOrUpdateAdapter<CertificationAsset>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CertificationAsset` WHERE `assetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CertificationAsset value) {
        final CertificationHeader _tmpheader = value.getHeader();
        if (_tmpheader != null) {
          if (_tmpheader.getAssetId() == null) {
            stmt.bindNull(1);
          } else {
            stmt.bindString(1, _tmpheader.getAssetId());
          }
        } else {
          stmt.bindNull(1);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row at once, including rows with isDeleted set.
        final String _query = "DELETE FROM CertificationAsset";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes by id, which is the same predicate the deletion adapter uses, without needing an
        // entity.
        final String _query = "DELETE FROM CertificationAsset where assetId= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(CertificationAsset certificationAsset) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCertificationAsset.insert(certificationAsset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<CertificationAsset> certificationAssets) {
    __db.beginTransaction();
    try {
      // The whole list is written inside one transaction, so a failure on any element leaves none
      // of the list stored; an empty list commits nothing.
      __insertionAdapterOfCertificationAsset.insert(certificationAssets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CertificationAsset certificationAsset) {
    __db.beginTransaction();
    try {
      // handle binds only the assetId taken from the header; see the deletion adapter for the null
      // case.
      __deletionAdapterOfCertificationAsset.handle(certificationAsset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released only after
    // endTransaction, so it is free for the next caller even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds NULL, which matches no row, so the call deletes nothing rather than
      // failing.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<CertificationAsset> getDeletedCertifications() {
    // Returns only rows flagged isDeleted=1, which are the rows the paged queries filter out with
    // isDeleted=0.
    final String _sql = "SELECT * FROM CertificationAsset where isDeleted=1";
    // The query object comes from a pool with zero arguments and goes back to it in the inner
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The read runs inside a transaction; the cursor is closed and the statement released before
    // the outer finally ends it.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        // Indices are looked up once per query by name. getColumnIndexOrThrow fails loudly if a
        // column is renamed instead of reading the wrong position.
        final int _cursorIndexOfSignatures = _cursor.getColumnIndexOrThrow("signatures");
        final int _cursorIndexOfHistory = _cursor.getColumnIndexOrThrow("history");
        final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
        final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
        final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
        final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("_from");
        final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("_to");
        final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("_date");
        final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
        final int _cursorIndexOfTemplateId = _cursor.getColumnIndexOrThrow("_templateId");
        final int _cursorIndexOfTemplateName = _cursor.getColumnIndexOrThrow("templateName");
        final int _cursorIndexOfNeedConfirm = _cursor.getColumnIndexOrThrow("needConfirm");
        final int _cursorIndexOfPreviewUrl = _cursor.getColumnIndexOrThrow("previewUrl");
        final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
        final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
        final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
        final int _cursorIndexOfTemplateId_1 = _cursor.getColumnIndexOrThrow("templateId");
        // Sized to the cursor's row count, so no rows gives an empty list, not null.
        final List<CertificationAsset> _result = new ArrayList<CertificationAsset>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CertificationAsset _item;
          final List<Signature> _tmpSignatures;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfSignatures);
          // The raw column string, which may be null, is passed straight to the converter; what
          // comes back for null depends on that converter.
          _tmpSignatures = __signatureListValueConverter.SignatureListValueConverter(_tmp);
          final List<History> _tmpHistory;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfHistory);
          _tmpHistory = __historyListValueConverter.HistoryListValueConverter(_tmp_1);
          final long _tmpCreatedDate;
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
          final int _tmpIsDeleted;
          _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
          final CertificationHeader _tmpHeader;
          // The header is rebuilt unless all ten of its columns are NULL. A row stored with a null
          // header gives null here, while a row with only assetId set still yields a header.
          if (!(_cursor.isNull(_cursorIndexOfAssetId) && _cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfTo) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfTemplateId) && _cursor.isNull(_cursorIndexOfTemplateName) && _cursor.isNull(_cursorIndexOfNeedConfirm) && _cursor.isNull(_cursorIndexOfPreviewUrl) && _cursor.isNull(_cursorIndexOfType))) {
            final String _tmpAssetId;
            _tmpAssetId = _cursor.getString(_cursorIndexOfAssetId);
            final String _tmpFrom;
            _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            final String _tmpTo;
            _tmpTo = _cursor.getString(_cursorIndexOfTo);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            final String _tmpTemplateId;
            _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            final String _tmpTemplateName;
            _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
            final boolean _tmpNeedConfirm;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNeedConfirm);
            // needConfirm was stored as 1 or 0; any nonzero value reads as true.
            _tmpNeedConfirm = _tmp_2 != 0;
            final String _tmpPreviewUrl;
            _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _tmpHeader = new CertificationHeader(_tmpAssetId,_tmpFrom,_tmpTo,_tmpDate,_tmpSubject,_tmpTemplateId,_tmpTemplateName,_tmpNeedConfirm,_tmpPreviewUrl,_tmpType);
          }  else  {
            _tmpHeader = null;
          }
          final CertificationBody _tmpBody;
          // Same rule for the body: it is null only when parentId, content and templateId are all
          // NULL.
          if (!(_cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfTemplateId_1))) {
            final String _tmpParentId;
            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            final List<CertificationContent> _tmpContent;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfContent);
            _tmpContent = __certificationContentListValueConverter.CertificationContentListValueConverter(_tmp_3);
            final String _tmpTemplateId_1;
            _tmpTemplateId_1 = _cursor.getString(_cursorIndexOfTemplateId_1);
            _tmpBody = new CertificationBody(_tmpParentId,_tmpContent,_tmpTemplateId_1);
          }  else  {
            _tmpBody = null;
          }
          // The constructor's argument order is header, body, signatures, history, createdDate,
          // isDeleted.
          _item = new CertificationAsset(_tmpHeader,_tmpBody,_tmpSignatures,_tmpHistory,_tmpCreatedDate,_tmpIsDeleted);
          _result.add(_item);
        }
        // The transaction is marked successful only after every row has been converted.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<CertificationAsset> getCertification(String id) {
    // Looks a row up by assetId and keeps the result up to date whenever the table changes.
    final String _sql = "SELECT * FROM CertificationAsset where assetId=?";
    // The argument is bound once here and the same query object is reused on every recompute, so
    // it is released only in finalize, not after each read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // compute runs when the LiveData becomes active and runs again after invalidate() is called,
    // posting a fresh result each time.
    return new ComputableLiveData<CertificationAsset>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected CertificationAsset compute() {
        // The observer is created and registered only on the first compute. It is held weakly, so
        // the tracker does not keep this LiveData alive, and any write to CertificationAsset
        // triggers a re-query.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("CertificationAsset") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Unlike getDeletedCertifications, this read runs outside a transaction.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSignatures = _cursor.getColumnIndexOrThrow("signatures");
          final int _cursorIndexOfHistory = _cursor.getColumnIndexOrThrow("history");
          final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
          final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
          final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
          final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("_from");
          final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("_to");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("_date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfTemplateId = _cursor.getColumnIndexOrThrow("_templateId");
          final int _cursorIndexOfTemplateName = _cursor.getColumnIndexOrThrow("templateName");
          final int _cursorIndexOfNeedConfirm = _cursor.getColumnIndexOrThrow("needConfirm");
          final int _cursorIndexOfPreviewUrl = _cursor.getColumnIndexOrThrow("previewUrl");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTemplateId_1 = _cursor.getColumnIndexOrThrow("templateId");
          final CertificationAsset _result;
          // Only the first matching row is used. If no row matches, including when id is null, the
          // LiveData holds null.
          if(_cursor.moveToFirst()) {
            final List<Signature> _tmpSignatures;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSignatures);
            _tmpSignatures = __signatureListValueConverter.SignatureListValueConverter(_tmp);
            final List<History> _tmpHistory;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfHistory);
            _tmpHistory = __historyListValueConverter.HistoryListValueConverter(_tmp_1);
            final long _tmpCreatedDate;
            _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
            final int _tmpIsDeleted;
            _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            final CertificationHeader _tmpHeader;
            if (!(_cursor.isNull(_cursorIndexOfAssetId) && _cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfTo) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfTemplateId) && _cursor.isNull(_cursorIndexOfTemplateName) && _cursor.isNull(_cursorIndexOfNeedConfirm) && _cursor.isNull(_cursorIndexOfPreviewUrl) && _cursor.isNull(_cursorIndexOfType))) {
              final String _tmpAssetId;
              _tmpAssetId = _cursor.getString(_cursorIndexOfAssetId);
              final String _tmpFrom;
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
              final String _tmpTo;
              _tmpTo = _cursor.getString(_cursorIndexOfTo);
              final long _tmpDate;
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              final String _tmpSubject;
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              final String _tmpTemplateId;
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
              final String _tmpTemplateName;
              _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
              final boolean _tmpNeedConfirm;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfNeedConfirm);
              _tmpNeedConfirm = _tmp_2 != 0;
              final String _tmpPreviewUrl;
              _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
              final int _tmpType;
              _tmpType = _cursor.getInt(_cursorIndexOfType);
              _tmpHeader = new CertificationHeader(_tmpAssetId,_tmpFrom,_tmpTo,_tmpDate,_tmpSubject,_tmpTemplateId,_tmpTemplateName,_tmpNeedConfirm,_tmpPreviewUrl,_tmpType);
            }  else  {
              _tmpHeader = null;
            }
            final CertificationBody _tmpBody;
            if (!(_cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfTemplateId_1))) {
              final String _tmpParentId;
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
              final List<CertificationContent> _tmpContent;
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfContent);
              _tmpContent = __certificationContentListValueConverter.CertificationContentListValueConverter(_tmp_3);
              final String _tmpTemplateId_1;
              _tmpTemplateId_1 = _cursor.getString(_cursorIndexOfTemplateId_1);
              _tmpBody = new CertificationBody(_tmpParentId,_tmpContent,_tmpTemplateId_1);
            }  else  {
              _tmpBody = null;
            }
            _result = new CertificationAsset(_tmpHeader,_tmpBody,_tmpSignatures,_tmpHistory,_tmpCreatedDate,_tmpIsDeleted);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared query object back to its pool once this holder is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public long getCertificationCount(String assetId) {
    // count(*) returns exactly one row even when nothing matches. For example, two rows with the
    // same assetId give 2 and no match gives 0.
    final String _sql = "SELECT count(*) FROM CertificationAsset where assetId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (assetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, assetId);
    }
    // Runs synchronously on the calling thread and is not observed for changes.
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        // Fallback used only if the cursor has no row; with count(*) that case does not occur.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Long> getLastUpdateTime() {
    // Takes the latest createdDate among rows whose `_to` is set. When no such row exists, max
    // yields a single NULL row, so the LiveData holds null, not 0.
    final String _sql = "SELECT max(createdDate) FROM CertificationAsset where _to is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Long>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Long compute() {
        // Registered lazily and once, like the observer in getCertification, so later writes to
        // the table re-run this aggregate.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("CertificationAsset") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            // The NULL check separates "no qualifying rows" from a real timestamp of 0, which
            // getLong alone could not tell apart.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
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
  public DataSource.Factory<Integer, CertificationAsset> getCertifications(String keyword) {
    // The same keyword fills all five LIKE placeholders and is bound as given, so the caller adds
    // any wildcards. For example, "%abc%" matches substrings, while "abc" only matches a whole
    // value. Content is matched in its converted string form, and results run newest createdDate
    // first.
    final String _sql = "SELECT * FROM CertificationAsset where (subject like? or templateName like? or content like? or _from like? or _to like?) and isDeleted=0 order by createdDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null keyword binds NULL to each LIKE, which makes every comparison NULL, so no rows match.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // The bound query object is shared by every data source the factory creates, since each new
    // page source reuses _statement.
    return new DataSource.Factory<Integer, CertificationAsset>() {
      @Override
      public LimitOffsetDataSource<CertificationAsset> create() {
        // The true flag runs the count and page queries in a transaction; "CertificationAsset" is
        // the table whose changes invalidate the source so that paging reloads.
        return new LimitOffsetDataSource<CertificationAsset>(__db, _statement, true, "CertificationAsset") {
          @Override
          protected List<CertificationAsset> convertRows(Cursor cursor) {
            final int _cursorIndexOfSignatures = cursor.getColumnIndexOrThrow("signatures");
            final int _cursorIndexOfHistory = cursor.getColumnIndexOrThrow("history");
            final int _cursorIndexOfCreatedDate = cursor.getColumnIndexOrThrow("createdDate");
            final int _cursorIndexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfAssetId = cursor.getColumnIndexOrThrow("assetId");
            final int _cursorIndexOfFrom = cursor.getColumnIndexOrThrow("_from");
            final int _cursorIndexOfTo = cursor.getColumnIndexOrThrow("_to");
            final int _cursorIndexOfDate = cursor.getColumnIndexOrThrow("_date");
            final int _cursorIndexOfSubject = cursor.getColumnIndexOrThrow("subject");
            final int _cursorIndexOfTemplateId = cursor.getColumnIndexOrThrow("_templateId");
            final int _cursorIndexOfTemplateName = cursor.getColumnIndexOrThrow("templateName");
            final int _cursorIndexOfNeedConfirm = cursor.getColumnIndexOrThrow("needConfirm");
            final int _cursorIndexOfPreviewUrl = cursor.getColumnIndexOrThrow("previewUrl");
            final int _cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfParentId = cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfContent = cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfTemplateId_1 = cursor.getColumnIndexOrThrow("templateId");
            // Pre-sized to this page's row count, not the total result size.
            final List<CertificationAsset> _result = new ArrayList<CertificationAsset>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CertificationAsset _item;
              final List<Signature> _tmpSignatures;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfSignatures);
              _tmpSignatures = __signatureListValueConverter.SignatureListValueConverter(_tmp);
              final List<History> _tmpHistory;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfHistory);
              _tmpHistory = __historyListValueConverter.HistoryListValueConverter(_tmp_1);
              final long _tmpCreatedDate;
              _tmpCreatedDate = cursor.getLong(_cursorIndexOfCreatedDate);
              final int _tmpIsDeleted;
              _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
              final CertificationHeader _tmpHeader;
              // Null-header rule: all ten header columns NULL gives a null header, anything else
              // builds one.
              if (!(cursor.isNull(_cursorIndexOfAssetId) && cursor.isNull(_cursorIndexOfFrom) && cursor.isNull(_cursorIndexOfTo) && cursor.isNull(_cursorIndexOfDate) && cursor.isNull(_cursorIndexOfSubject) && cursor.isNull(_cursorIndexOfTemplateId) && cursor.isNull(_cursorIndexOfTemplateName) && cursor.isNull(_cursorIndexOfNeedConfirm) && cursor.isNull(_cursorIndexOfPreviewUrl) && cursor.isNull(_cursorIndexOfType))) {
                final String _tmpAssetId;
                _tmpAssetId = cursor.getString(_cursorIndexOfAssetId);
                final String _tmpFrom;
                _tmpFrom = cursor.getString(_cursorIndexOfFrom);
                final String _tmpTo;
                _tmpTo = cursor.getString(_cursorIndexOfTo);
                final long _tmpDate;
                _tmpDate = cursor.getLong(_cursorIndexOfDate);
                final String _tmpSubject;
                _tmpSubject = cursor.getString(_cursorIndexOfSubject);
                final String _tmpTemplateId;
                _tmpTemplateId = cursor.getString(_cursorIndexOfTemplateId);
                final String _tmpTemplateName;
                _tmpTemplateName = cursor.getString(_cursorIndexOfTemplateName);
                final boolean _tmpNeedConfirm;
                final int _tmp_2;
                _tmp_2 = cursor.getInt(_cursorIndexOfNeedConfirm);
                _tmpNeedConfirm = _tmp_2 != 0;
                final String _tmpPreviewUrl;
                _tmpPreviewUrl = cursor.getString(_cursorIndexOfPreviewUrl);
                final int _tmpType;
                _tmpType = cursor.getInt(_cursorIndexOfType);
                _tmpHeader = new CertificationHeader(_tmpAssetId,_tmpFrom,_tmpTo,_tmpDate,_tmpSubject,_tmpTemplateId,_tmpTemplateName,_tmpNeedConfirm,_tmpPreviewUrl,_tmpType);
              }  else  {
                _tmpHeader = null;
              }
              final CertificationBody _tmpBody;
              // Null-body rule: the body is null only when all three body columns are NULL.
              if (!(cursor.isNull(_cursorIndexOfParentId) && cursor.isNull(_cursorIndexOfContent) && cursor.isNull(_cursorIndexOfTemplateId_1))) {
                final String _tmpParentId;
                _tmpParentId = cursor.getString(_cursorIndexOfParentId);
                final List<CertificationContent> _tmpContent;
                final String _tmp_3;
                _tmp_3 = cursor.getString(_cursorIndexOfContent);
                _tmpContent = __certificationContentListValueConverter.CertificationContentListValueConverter(_tmp_3);
                final String _tmpTemplateId_1;
                _tmpTemplateId_1 = cursor.getString(_cursorIndexOfTemplateId_1);
                _tmpBody = new CertificationBody(_tmpParentId,_tmpContent,_tmpTemplateId_1);
              }  else  {
                _tmpBody = null;
              }
              _item = new CertificationAsset(_tmpHeader,_tmpBody,_tmpSignatures,_tmpHistory,_tmpCreatedDate,_tmpIsDeleted);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, CertificationAsset> getCertificationsByTemplate(
      String templateName) {
    // An exact equality match on the header's templateName. A null argument binds NULL and
    // therefore matches nothing.
    final String _sql = "SELECT * FROM CertificationAsset where templateName=? and isDeleted=0 order by createdDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (templateName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateName);
    }
    return new DataSource.Factory<Integer, CertificationAsset>() {
      @Override
      public LimitOffsetDataSource<CertificationAsset> create() {
        // Same paging setup as the keyword search: shared bound statement, transactional loads,
        // invalidation on this table.
        return new LimitOffsetDataSource<CertificationAsset>(__db, _statement, true, "CertificationAsset") {
          @Override
          protected List<CertificationAsset> convertRows(Cursor cursor) {
            final int _cursorIndexOfSignatures = cursor.getColumnIndexOrThrow("signatures");
            final int _cursorIndexOfHistory = cursor.getColumnIndexOrThrow("history");
            final int _cursorIndexOfCreatedDate = cursor.getColumnIndexOrThrow("createdDate");
            final int _cursorIndexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfAssetId = cursor.getColumnIndexOrThrow("assetId");
            final int _cursorIndexOfFrom = cursor.getColumnIndexOrThrow("_from");
            final int _cursorIndexOfTo = cursor.getColumnIndexOrThrow("_to");
            final int _cursorIndexOfDate = cursor.getColumnIndexOrThrow("_date");
            final int _cursorIndexOfSubject = cursor.getColumnIndexOrThrow("subject");
            final int _cursorIndexOfTemplateId = cursor.getColumnIndexOrThrow("_templateId");
            final int _cursorIndexOfTemplateName = cursor.getColumnIndexOrThrow("templateName");
            final int _cursorIndexOfNeedConfirm = cursor.getColumnIndexOrThrow("needConfirm");
            final int _cursorIndexOfPreviewUrl = cursor.getColumnIndexOrThrow("previewUrl");
            final int _cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfParentId = cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfContent = cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfTemplateId_1 = cursor.getColumnIndexOrThrow("templateId");
            final List<CertificationAsset> _result = new ArrayList<CertificationAsset>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CertificationAsset _item;
              final List<Signature> _tmpSignatures;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfSignatures);
              _tmpSignatures = __signatureListValueConverter.SignatureListValueConverter(_tmp);
              final List<History> _tmpHistory;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfHistory);
              _tmpHistory = __historyListValueConverter.HistoryListValueConverter(_tmp_1);
              final long _tmpCreatedDate;
              _tmpCreatedDate = cursor.getLong(_cursorIndexOfCreatedDate);
              final int _tmpIsDeleted;
              _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
              final CertificationHeader _tmpHeader;
              // The header is rebuilt unless every header column is NULL, the same rule as the
              // other reads.
              if (!(cursor.isNull(_cursorIndexOfAssetId) && cursor.isNull(_cursorIndexOfFrom) && cursor.isNull(_cursorIndexOfTo) && cursor.isNull(_cursorIndexOfDate) && cursor.isNull(_cursorIndexOfSubject) && cursor.isNull(_cursorIndexOfTemplateId) && cursor.isNull(_cursorIndexOfTemplateName) && cursor.isNull(_cursorIndexOfNeedConfirm) && cursor.isNull(_cursorIndexOfPreviewUrl) && cursor.isNull(_cursorIndexOfType))) {
                final String _tmpAssetId;
                _tmpAssetId = cursor.getString(_cursorIndexOfAssetId);
                final String _tmpFrom;
                _tmpFrom = cursor.getString(_cursorIndexOfFrom);
                final String _tmpTo;
                _tmpTo = cursor.getString(_cursorIndexOfTo);
                final long _tmpDate;
                _tmpDate = cursor.getLong(_cursorIndexOfDate);
                final String _tmpSubject;
                _tmpSubject = cursor.getString(_cursorIndexOfSubject);
                final String _tmpTemplateId;
                _tmpTemplateId = cursor.getString(_cursorIndexOfTemplateId);
                final String _tmpTemplateName;
                _tmpTemplateName = cursor.getString(_cursorIndexOfTemplateName);
                final boolean _tmpNeedConfirm;
                final int _tmp_2;
                _tmp_2 = cursor.getInt(_cursorIndexOfNeedConfirm);
                _tmpNeedConfirm = _tmp_2 != 0;
                final String _tmpPreviewUrl;
                _tmpPreviewUrl = cursor.getString(_cursorIndexOfPreviewUrl);
                final int _tmpType;
                _tmpType = cursor.getInt(_cursorIndexOfType);
                _tmpHeader = new CertificationHeader(_tmpAssetId,_tmpFrom,_tmpTo,_tmpDate,_tmpSubject,_tmpTemplateId,_tmpTemplateName,_tmpNeedConfirm,_tmpPreviewUrl,_tmpType);
              }  else  {
                _tmpHeader = null;
              }
              final CertificationBody _tmpBody;
              // The body is rebuilt unless parentId, content and templateId are all NULL.
              if (!(cursor.isNull(_cursorIndexOfParentId) && cursor.isNull(_cursorIndexOfContent) && cursor.isNull(_cursorIndexOfTemplateId_1))) {
                final String _tmpParentId;
                _tmpParentId = cursor.getString(_cursorIndexOfParentId);
                final List<CertificationContent> _tmpContent;
                final String _tmp_3;
                _tmp_3 = cursor.getString(_cursorIndexOfContent);
                _tmpContent = __certificationContentListValueConverter.CertificationContentListValueConverter(_tmp_3);
                final String _tmpTemplateId_1;
                _tmpTemplateId_1 = cursor.getString(_cursorIndexOfTemplateId_1);
                _tmpBody = new CertificationBody(_tmpParentId,_tmpContent,_tmpTemplateId_1);
              }  else  {
                _tmpBody = null;
              }
              _item = new CertificationAsset(_tmpHeader,_tmpBody,_tmpSignatures,_tmpHistory,_tmpCreatedDate,_tmpIsDeleted);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, CertificationAsset> getCertifications(
      final SupportSQLiteQuery _internalQuery) {
    // The caller supplies the whole query. Only changes to CertificationAsset invalidate the data
    // source, so changes to other tables the query reads do not trigger a reload.
    return new DataSource.Factory<Integer, CertificationAsset>() {
      @Override
      public LimitOffsetDataSource<CertificationAsset> create() {
        return new LimitOffsetDataSource<CertificationAsset>(__db, _internalQuery, true, "CertificationAsset") {
          @Override
          protected List<CertificationAsset> convertRows(Cursor cursor) {
            // Rows go through convertEntity, which tolerates missing columns, because a
            // caller-built query may select only some of them.
            final List<CertificationAsset> _result = new ArrayList<CertificationAsset>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CertificationAsset _item;
              // Calls the outer instance's method so that it uses the same converter fields as the
              // typed queries.
              _item = CertificationAssetDao_Impl.this.convertEntity(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Columns absent from a raw query result fall back to null, zero or false.
  private CertificationAsset convertEntity(Cursor cursor) {
    // getColumnIndex returns -1 for an absent column rather than throwing, and each field below
    // branches on that value.
    final int _cursorIndexOfSignatures = cursor.getColumnIndex("signatures");
    final int _cursorIndexOfHistory = cursor.getColumnIndex("history");
    final int _cursorIndexOfCreatedDate = cursor.getColumnIndex("createdDate");
    final int _cursorIndexOfIsDeleted = cursor.getColumnIndex("isDeleted");
    final int _cursorIndexOfAssetId = cursor.getColumnIndex("assetId");
    final int _cursorIndexOfFrom = cursor.getColumnIndex("_from");
    final int _cursorIndexOfTo = cursor.getColumnIndex("_to");
    final int _cursorIndexOfDate = cursor.getColumnIndex("_date");
    final int _cursorIndexOfSubject = cursor.getColumnIndex("subject");
    final int _cursorIndexOfTemplateId = cursor.getColumnIndex("_templateId");
    final int _cursorIndexOfTemplateName = cursor.getColumnIndex("templateName");
    final int _cursorIndexOfNeedConfirm = cursor.getColumnIndex("needConfirm");
    final int _cursorIndexOfPreviewUrl = cursor.getColumnIndex("previewUrl");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfParentId = cursor.getColumnIndex("parentId");
    final int _cursorIndexOfContent = cursor.getColumnIndex("content");
    final int _cursorIndexOfTemplateId_1 = cursor.getColumnIndex("templateId");
    final CertificationAsset _item;
    final List<Signature> _tmpSignatures;
    // With no signatures column the converter is skipped entirely, so the list is null regardless
    // of how the converter treats null.
    if (_cursorIndexOfSignatures == -1) {
      _tmpSignatures = null;
    } else {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfSignatures);
      _tmpSignatures = __signatureListValueConverter.SignatureListValueConverter(_tmp);
    }
    final List<History> _tmpHistory;
    if (_cursorIndexOfHistory == -1) {
      _tmpHistory = null;
    } else {
      final String _tmp_1;
      _tmp_1 = cursor.getString(_cursorIndexOfHistory);
      _tmpHistory = __historyListValueConverter.HistoryListValueConverter(_tmp_1);
    }
    final long _tmpCreatedDate;
    if (_cursorIndexOfCreatedDate == -1) {
      // An absent createdDate becomes 0, so such rows sort as oldest if the caller orders by it.
      _tmpCreatedDate = 0;
    } else {
      _tmpCreatedDate = cursor.getLong(_cursorIndexOfCreatedDate);
    }
    final int _tmpIsDeleted;
    if (_cursorIndexOfIsDeleted == -1) {
      _tmpIsDeleted = 0;
    } else {
      _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
    }
    final CertificationHeader _tmpHeader;
    // A column that is missing counts the same as one that is NULL. For example, a query selecting
    // only assetId and subject with a non-null subject yields a header with date 0, needConfirm
    // false and type 0.
    if (!((_cursorIndexOfAssetId == -1 || cursor.isNull(_cursorIndexOfAssetId)) && (_cursorIndexOfFrom == -1 || cursor.isNull(_cursorIndexOfFrom)) && (_cursorIndexOfTo == -1 || cursor.isNull(_cursorIndexOfTo)) && (_cursorIndexOfDate == -1 || cursor.isNull(_cursorIndexOfDate)) && (_cursorIndexOfSubject == -1 || cursor.isNull(_cursorIndexOfSubject)) && (_cursorIndexOfTemplateId == -1 || cursor.isNull(_cursorIndexOfTemplateId)) && (_cursorIndexOfTemplateName == -1 || cursor.isNull(_cursorIndexOfTemplateName)) && (_cursorIndexOfNeedConfirm == -1 || cursor.isNull(_cursorIndexOfNeedConfirm)) && (_cursorIndexOfPreviewUrl == -1 || cursor.isNull(_cursorIndexOfPreviewUrl)) && (_cursorIndexOfType == -1 || cursor.isNull(_cursorIndexOfType)))) {
      final String _tmpAssetId;
      if (_cursorIndexOfAssetId == -1) {
        _tmpAssetId = null;
      } else {
        _tmpAssetId = cursor.getString(_cursorIndexOfAssetId);
      }
      final String _tmpFrom;
      if (_cursorIndexOfFrom == -1) {
        _tmpFrom = null;
      } else {
        _tmpFrom = cursor.getString(_cursorIndexOfFrom);
      }
      final String _tmpTo;
      if (_cursorIndexOfTo == -1) {
        _tmpTo = null;
      } else {
        _tmpTo = cursor.getString(_cursorIndexOfTo);
      }
      final long _tmpDate;
      if (_cursorIndexOfDate == -1) {
        _tmpDate = 0;
      } else {
        _tmpDate = cursor.getLong(_cursorIndexOfDate);
      }
      final String _tmpSubject;
      if (_cursorIndexOfSubject == -1) {
        _tmpSubject = null;
      } else {
        _tmpSubject = cursor.getString(_cursorIndexOfSubject);
      }
      final String _tmpTemplateId;
      if (_cursorIndexOfTemplateId == -1) {
        _tmpTemplateId = null;
      } else {
        _tmpTemplateId = cursor.getString(_cursorIndexOfTemplateId);
      }
      final String _tmpTemplateName;
      if (_cursorIndexOfTemplateName == -1) {
        _tmpTemplateName = null;
      } else {
        _tmpTemplateName = cursor.getString(_cursorIndexOfTemplateName);
      }
      final boolean _tmpNeedConfirm;
      if (_cursorIndexOfNeedConfirm == -1) {
        // An absent needConfirm column reads as false, matching a stored 0.
        _tmpNeedConfirm = false;
      } else {
        final int _tmp_2;
        _tmp_2 = cursor.getInt(_cursorIndexOfNeedConfirm);
        _tmpNeedConfirm = _tmp_2 != 0;
      }
      final String _tmpPreviewUrl;
      if (_cursorIndexOfPreviewUrl == -1) {
        _tmpPreviewUrl = null;
      } else {
        _tmpPreviewUrl = cursor.getString(_cursorIndexOfPreviewUrl);
      }
      final int _tmpType;
      if (_cursorIndexOfType == -1) {
        _tmpType = 0;
      } else {
        _tmpType = cursor.getInt(_cursorIndexOfType);
      }
      _tmpHeader = new CertificationHeader(_tmpAssetId,_tmpFrom,_tmpTo,_tmpDate,_tmpSubject,_tmpTemplateId,_tmpTemplateName,_tmpNeedConfirm,_tmpPreviewUrl,_tmpType);
    }  else  {
      _tmpHeader = null;
    }
    final CertificationBody _tmpBody;
    // The body is built when any of its three columns is present and non-null, otherwise it is
    // null.
    if (!((_cursorIndexOfParentId == -1 || cursor.isNull(_cursorIndexOfParentId)) && (_cursorIndexOfContent == -1 || cursor.isNull(_cursorIndexOfContent)) && (_cursorIndexOfTemplateId_1 == -1 || cursor.isNull(_cursorIndexOfTemplateId_1)))) {
      final String _tmpParentId;
      if (_cursorIndexOfParentId == -1) {
        _tmpParentId = null;
      } else {
        _tmpParentId = cursor.getString(_cursorIndexOfParentId);
      }
      final List<CertificationContent> _tmpContent;
      if (_cursorIndexOfContent == -1) {
        _tmpContent = null;
      } else {
        final String _tmp_3;
        _tmp_3 = cursor.getString(_cursorIndexOfContent);
        // Only the content column passes through a converter inside the body; parentId and
        // templateId are read as plain strings.
        _tmpContent = __certificationContentListValueConverter.CertificationContentListValueConverter(_tmp_3);
      }
      final String _tmpTemplateId_1;
      if (_cursorIndexOfTemplateId_1 == -1) {
        _tmpTemplateId_1 = null;
      } else {
        _tmpTemplateId_1 = cursor.getString(_cursorIndexOfTemplateId_1);
      }
      _tmpBody = new CertificationBody(_tmpParentId,_tmpContent,_tmpTemplateId_1);
    }  else  {
      _tmpBody = null;
    }
    // Assembled in the same argument order as the typed reads, so raw and typed queries give equal
    // objects for the same full row.
    _item = new CertificationAsset(_tmpHeader,_tmpBody,_tmpSignatures,_tmpHistory,_tmpCreatedDate,_tmpIsDeleted);
    return _item;
  }
}
