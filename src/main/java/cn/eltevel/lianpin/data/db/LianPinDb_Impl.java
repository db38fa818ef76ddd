/*
 * Implements the Room database for the Account, AccountExt, Template and CertificationAsset
 * tables. createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and checks that
 * schema at version 2, and records an identity hash in room_master_table. When the database opens,
 * the delegate stores it and starts invalidation tracking before the builder callbacks run.
 * createInvalidationTracker watches the same four tables, so LiveData queries in the DAOs re-run
 * after writes. Each DAO accessor lazily builds one shared instance per database object, and
 * clearAllTables empties all four tables in one transaction before compacting the file.
 */
package cn.eltevel.lianpin.data.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class LianPinDb_Impl extends LianPinDb {
  // Each of the four DAO fields starts null and is set at most once by its accessor below;
  // volatile lets a thread that reads it outside the lock see a fully built instance.
  private volatile AccountDao _accountDao;

  private volatile AccountExtDao _accountExtDao;

  private volatile TemplateDao _templateDao;

  private volatile CertificationAssetDao _certificationAssetDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema version. RoomOpenHelper compares the two hash strings passed after
    // the delegate with the row in room_master_table, which detects a schema that changed without
    // a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id, type, name, authenticated and createdDate are NOT NULL; validateMigration must
        // list exactly these columns with the same types and nullability, or every migration check
        // fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT, `phone` TEXT, `email` TEXT, `electronSeal` TEXT, `needConfirm` INTEGER, `authenticatedTime` INTEGER, `authenticated` INTEGER NOT NULL, `status` TEXT, `ethAddress` TEXT, `encryptMnemonic` TEXT, `encryptPrivateKey` TEXT, `publickey` TEXT, `createdDate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountExt` (`accountId` TEXT NOT NULL, `idcard` TEXT, `mobileauth` INTEGER, `orgcode` TEXT, `legalperson` TEXT, `orgaddress` TEXT, `category` TEXT, `establishdate` TEXT, `registration` TEXT, `englishname` TEXT, PRIMARY KEY(`accountId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Template` (`_templateId` TEXT NOT NULL, `templateName` TEXT, `templateCreateMD5` TEXT, `templateDetailMD5` TEXT, PRIMARY KEY(`_templateId`))");
        // `_templateId` and `templateId` are two separate nullable columns; only assetId is the
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CertificationAsset` (`signatures` TEXT, `history` TEXT, `createdDate` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `assetId` TEXT NOT NULL, `_from` TEXT NOT NULL, `_to` TEXT, `_date` INTEGER NOT NULL, `subject` TEXT, `_templateId` TEXT, `templateName` TEXT, `needConfirm` INTEGER NOT NULL, `previewUrl` TEXT, `type` INTEGER NOT NULL, `parentId` TEXT, `content` TEXT NOT NULL, `templateId` TEXT, PRIMARY KEY(`assetId`))");
        // room_master_table keeps a single row with fixed id 42; INSERT OR REPLACE overwrites it
        // rather than adding rows, and the hash here must equal the first hash passed to
        // RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3f2d1d8d1a7f7e03b8852c66bf74f726\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped; createAllTables recreates the entity tables and
        // rewrites its row, which is the order Room uses for destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `Account`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountExt`");
        _db.execSQL("DROP TABLE IF EXISTS `Template`");
        _db.execSQL("DROP TABLE IF EXISTS `CertificationAsset`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added through the builder, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before callbacks run, because
        // both may query the database through this object.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after a migration: for each table it builds the expected TableInfo and compares it
        // with TableInfo.read from the real schema, throwing with both descriptions on any
        // mismatch. In Column(name, type, notNull, pk), pk 1 marks the first primary-key column
        // and 0 a non-key column; the map capacity equals the column count, 16 here.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(16);
        _columnsAccount.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsAccount.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsAccount.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsAccount.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsAccount.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsAccount.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsAccount.put("electronSeal", new TableInfo.Column("electronSeal", "TEXT", false, 0));
        _columnsAccount.put("needConfirm", new TableInfo.Column("needConfirm", "INTEGER", false, 0));
        _columnsAccount.put("authenticatedTime", new TableInfo.Column("authenticatedTime", "INTEGER", false, 0));
        _columnsAccount.put("authenticated", new TableInfo.Column("authenticated", "INTEGER", true, 0));
        _columnsAccount.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsAccount.put("ethAddress", new TableInfo.Column("ethAddress", "TEXT", false, 0));
        _columnsAccount.put("encryptMnemonic", new TableInfo.Column("encryptMnemonic", "TEXT", false, 0));
        _columnsAccount.put("encryptPrivateKey", new TableInfo.Column("encryptPrivateKey", "TEXT", false, 0));
        _columnsAccount.put("publickey", new TableInfo.Column("publickey", "TEXT", false, 0));
        _columnsAccount.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccount = new TableInfo("Account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        final TableInfo _existingAccount = TableInfo.read(_db, "Account");
        // TableInfo equality covers name, columns, foreign keys and indices. For example, a
        // migration that added avatar as NOT NULL would fail here, because notNull is false for
        // avatar.
        if (! _infoAccount.equals(_existingAccount)) {
          throw new IllegalStateException("Migration didn't properly handle Account(cn.eltevel.lianpin.data.model.Account).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        final HashMap<String, TableInfo.Column> _columnsAccountExt = new HashMap<String, TableInfo.Column>(10);
        _columnsAccountExt.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 1));
        _columnsAccountExt.put("idcard", new TableInfo.Column("idcard", "TEXT", false, 0));
        _columnsAccountExt.put("mobileauth", new TableInfo.Column("mobileauth", "INTEGER", false, 0));
        _columnsAccountExt.put("orgcode", new TableInfo.Column("orgcode", "TEXT", false, 0));
        _columnsAccountExt.put("legalperson", new TableInfo.Column("legalperson", "TEXT", false, 0));
        _columnsAccountExt.put("orgaddress", new TableInfo.Column("orgaddress", "TEXT", false, 0));
        _columnsAccountExt.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsAccountExt.put("establishdate", new TableInfo.Column("establishdate", "TEXT", false, 0));
        _columnsAccountExt.put("registration", new TableInfo.Column("registration", "TEXT", false, 0));
        _columnsAccountExt.put("englishname", new TableInfo.Column("englishname", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountExt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountExt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountExt = new TableInfo("AccountExt", _columnsAccountExt, _foreignKeysAccountExt, _indicesAccountExt);
        final TableInfo _existingAccountExt = TableInfo.read(_db, "AccountExt");
        if (! _infoAccountExt.equals(_existingAccountExt)) {
          throw new IllegalStateException("Migration didn't properly handle AccountExt(cn.eltevel.lianpin.data.model.AccountExt).\n"
                  + " Expected:\n" + _infoAccountExt + "\n"
                  + " Found:\n" + _existingAccountExt);
        }
        final HashMap<String, TableInfo.Column> _columnsTemplate = new HashMap<String, TableInfo.Column>(4);
        _columnsTemplate.put("_templateId", new TableInfo.Column("_templateId", "TEXT", true, 1));
        _columnsTemplate.put("templateName", new TableInfo.Column("templateName", "TEXT", false, 0));
        _columnsTemplate.put("templateCreateMD5", new TableInfo.Column("templateCreateMD5", "TEXT", false, 0));
        _columnsTemplate.put("templateDetailMD5", new TableInfo.Column("templateDetailMD5", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplate = new TableInfo("Template", _columnsTemplate, _foreignKeysTemplate, _indicesTemplate);
        final TableInfo _existingTemplate = TableInfo.read(_db, "Template");
        if (! _infoTemplate.equals(_existingTemplate)) {
          throw new IllegalStateException("Migration didn't properly handle Template(cn.eltevel.lianpin.data.model.Template).\n"
                  + " Expected:\n" + _infoTemplate + "\n"
                  + " Found:\n" + _existingTemplate);
        }
        // needConfirm is NOT NULL here but nullable in Account, so a migration must keep each
        // table's own rule.
        final HashMap<String, TableInfo.Column> _columnsCertificationAsset = new HashMap<String, TableInfo.Column>(17);
        _columnsCertificationAsset.put("signatures", new TableInfo.Column("signatures", "TEXT", false, 0));
        _columnsCertificationAsset.put("history", new TableInfo.Column("history", "TEXT", false, 0));
        _columnsCertificationAsset.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0));
        _columnsCertificationAsset.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsCertificationAsset.put("assetId", new TableInfo.Column("assetId", "TEXT", true, 1));
        _columnsCertificationAsset.put("_from", new TableInfo.Column("_from", "TEXT", true, 0));
        _columnsCertificationAsset.put("_to", new TableInfo.Column("_to", "TEXT", false, 0));
        _columnsCertificationAsset.put("_date", new TableInfo.Column("_date", "INTEGER", true, 0));
        _columnsCertificationAsset.put("subject", new TableInfo.Column("subject", "TEXT", false, 0));
        _columnsCertificationAsset.put("_templateId", new TableInfo.Column("_templateId", "TEXT", false, 0));
        _columnsCertificationAsset.put("templateName", new TableInfo.Column("templateName", "TEXT", false, 0));
        _columnsCertificationAsset.put("needConfirm", new TableInfo.Column("needConfirm", "INTEGER", true, 0));
        _columnsCertificationAsset.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", false, 0));
        _columnsCertificationAsset.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsCertificationAsset.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0));
        _columnsCertificationAsset.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsCertificationAsset.put("templateId", new TableInfo.Column("templateId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCertificationAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCertificationAsset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCertificationAsset = new TableInfo("CertificationAsset", _columnsCertificationAsset, _foreignKeysCertificationAsset, _indicesCertificationAsset);
        final TableInfo _existingCertificationAsset = TableInfo.read(_db, "CertificationAsset");
        if (! _infoCertificationAsset.equals(_existingCertificationAsset)) {
          throw new IllegalStateException("Migration didn't properly handle CertificationAsset(cn.eltevel.lianpin.data.model.CertificationAsset).\n"
                  + " Expected:\n" + _infoCertificationAsset + "\n"
                  + " Found:\n" + _existingCertificationAsset);
        }
      }
    }, "3f2d1d8d1a7f7e03b8852c66bf74f726", "e89cff859d5a0c6fa66c5148b430a145");
    // The helper is built from the context and name in the Room builder configuration, with the
    // callback above handling create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Table names must match createAllTables; an observer such as one on "Template" is notified
    // only for tables listed here.
    return new InvalidationTracker(this, "Account","AccountExt","Template","CertificationAsset");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so either every table is emptied or, if one
      // throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Account`");
      _db.execSQL("DELETE FROM `AccountExt`");
      _db.execSQL("DELETE FROM `Template`");
      _db.execSQL("DELETE FROM `CertificationAsset`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a FULL checkpoint copies the write-ahead log into the main
      // file. VACUUM runs only when no outer transaction is still open, because SQLite rejects
      // VACUUM inside a transaction; a call made within a caller's transaction therefore skips it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking, repeated by each DAO accessor: the fast path reads the volatile field
  // without a lock. The slow path re-checks it while holding this object's monitor, so two racing
  // threads build only one AccountDao_Impl.
  @Override
  public AccountDao accountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  @Override
  public AccountExtDao accountExtDao() {
    if (_accountExtDao != null) {
      return _accountExtDao;
    } else {
      synchronized(this) {
        if(_accountExtDao == null) {
          _accountExtDao = new AccountExtDao_Impl(this);
        }
        return _accountExtDao;
      }
    }
  }

  @Override
  public TemplateDao templateDao() {
    if (_templateDao != null) {
      return _templateDao;
    } else {
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDao_Impl(this);
        }
        return _templateDao;
      }
    }
  }

  @Override
  public CertificationAssetDao certificationAssetDao() {
    if (_certificationAssetDao != null) {
      return _certificationAssetDao;
    } else {
      synchronized(this) {
        if(_certificationAssetDao == null) {
          _certificationAssetDao = new CertificationAssetDao_Impl(this);
        }
        return _certificationAssetDao;
      }
    }
  }
}
