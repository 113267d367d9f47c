/*
 * Implements the app's Room database over three tables: BusMessage, homepage and KVData.
 * createOpenHelper builds a delegate at schema version 4 that RoomOpenHelper calls to create,
 * drop, open and check those tables. It then hands that helper to the configured SQLite factory as
 * the callback. The invalidation tracker watches the same three tables, and clearAllTables empties
 * them in one transaction. Three accessors each lazily build one DAO, caching it in a volatile
 * field with double-checked locking so that every caller gets the same instance.
 */
package com.peltenor.qiaodaotraffic.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDataBase_Impl extends AppDataBase {
    /**
     * Cached DAO instances, null until the first call of their accessor; volatile so the unlocked
     * first check in the accessors sees a fully built object.
     */
    private volatile BusMessageDao busMessageDao;
    private volatile HomePageEntityDao homePageEntityDao;
    private volatile KVDataDao kvDataDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 4 is the schema version; RoomOpenHelper compares it with the version stored in the
        // database file to choose between creating, migrating or just opening.
        RoomOpenHelper.Delegate _openCallback = new RoomOpenHelper.Delegate(4) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL and each table has one TEXT primary key, so at most one
                // row can exist per msgId, id or dKey.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BusMessage` (`msgId` TEXT NOT NULL, `createDate` INTEGER NOT NULL, `content` TEXT NOT NULL, `isRead` TEXT NOT NULL, `title` TEXT NOT NULL, `msgType` TEXT NOT NULL, `userName` TEXT NOT NULL, PRIMARY KEY(`msgId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `homepage` (`id` TEXT NOT NULL, `bannerData` TEXT NOT NULL, `menuData` TEXT NOT NULL, `busArrangeData` TEXT NOT NULL, `advertising` TEXT NOT NULL, `affiche` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `KVData` (`dKey` TEXT NOT NULL, `dValue` TEXT NOT NULL, `version` INTEGER NOT NULL, `remark` TEXT NOT NULL, `res` TEXT NOT NULL, `res1` TEXT NOT NULL, `res2` TEXT NOT NULL, `res3` TEXT NOT NULL, PRIMARY KEY(`dKey`))");
                // room_master_table keeps a single row, id 42, holding the schema identity hash;
                // it is the same string given to RoomOpenHelper below, which compares the two when
                // an existing file is opened.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6b28a9b755d639d9d10adbec707d43be\")");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the three entity tables are dropped; room_master_table stays in place.
                _db.execSQL("DROP TABLE IF EXISTS `BusMessage`");
                _db.execSQL("DROP TABLE IF EXISTS `homepage`");
                _db.execSQL("DROP TABLE IF EXISTS `KVData`");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Forwards creation to each registered RoomDatabase.Callback in list order;
                // mCallbacks is null when none were registered, hence the check.
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    int _size = AppDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDataBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and change tracking is set up on it before any user
                // callback runs, so callbacks see a database that is already fully initialized.
                AppDataBase_Impl.this.mDatabase = _db;
                AppDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    int _size = AppDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDataBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Checks the schema after a migration: it builds the expected shape of each table
                // and compares it with what TableInfo.read finds in the file. In TableInfo.Column
                // the third argument marks NOT NULL, and the fourth is the primary-key position: 1
                // for the key column, 0 for the others.
                HashMap<String, TableInfo.Column> _columnsBusMessage = new HashMap<>(7);
                _columnsBusMessage.put("msgId", new TableInfo.Column("msgId", "TEXT", true, 1));
                _columnsBusMessage.put("createDate", new TableInfo.Column("createDate", "INTEGER", true, 0));
                _columnsBusMessage.put("content", new TableInfo.Column("content", "TEXT", true, 0));
                _columnsBusMessage.put("isRead", new TableInfo.Column("isRead", "TEXT", true, 0));
                _columnsBusMessage.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _columnsBusMessage.put("msgType", new TableInfo.Column("msgType", "TEXT", true, 0));
                _columnsBusMessage.put("userName", new TableInfo.Column("userName", "TEXT", true, 0));
                TableInfo _infoBusMessage = new TableInfo("BusMessage", _columnsBusMessage, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo _existingBusMessage = TableInfo.read(_db, "BusMessage");
                // Any difference, such as a missing column or a changed type, throws
                // IllegalStateException carrying both descriptions; tables are checked in the
                // order BusMessage, homepage, KVData, and checking stops at the first mismatch.
                if (!_infoBusMessage.equals(_existingBusMessage)) {
                    throw new IllegalStateException("Migration didn't properly handle BusMessage(com.peltenor.qiaodaotraffic.modle.MessageBean).\n Expected:\n" + _infoBusMessage + "\n Found:\n" + _existingBusMessage);
                }
                HashMap<String, TableInfo.Column> _columnsHomepage = new HashMap<>(6);
                _columnsHomepage.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsHomepage.put("bannerData", new TableInfo.Column("bannerData", "TEXT", true, 0));
                _columnsHomepage.put("menuData", new TableInfo.Column("menuData", "TEXT", true, 0));
                _columnsHomepage.put("busArrangeData", new TableInfo.Column("busArrangeData", "TEXT", true, 0));
                _columnsHomepage.put("advertising", new TableInfo.Column("advertising", "TEXT", true, 0));
                _columnsHomepage.put("affiche", new TableInfo.Column("affiche", "TEXT", true, 0));
                TableInfo _infoHomepage = new TableInfo("homepage", _columnsHomepage, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo _existingHomepage = TableInfo.read(_db, "homepage");
                if (!_infoHomepage.equals(_existingHomepage)) {
                    throw new IllegalStateException("Migration didn't properly handle homepage(com.peltenor.qiaodaotraffic.modle.HomePageEntity).\n Expected:\n" + _infoHomepage + "\n Found:\n" + _existingHomepage);
                }
                HashMap<String, TableInfo.Column> _columnsKVData = new HashMap<>(8);
                _columnsKVData.put("dKey", new TableInfo.Column("dKey", "TEXT", true, 1));
                _columnsKVData.put("dValue", new TableInfo.Column("dValue", "TEXT", true, 0));
                _columnsKVData.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
                _columnsKVData.put("remark", new TableInfo.Column("remark", "TEXT", true, 0));
                _columnsKVData.put("res", new TableInfo.Column("res", "TEXT", true, 0));
                _columnsKVData.put("res1", new TableInfo.Column("res1", "TEXT", true, 0));
                _columnsKVData.put("res2", new TableInfo.Column("res2", "TEXT", true, 0));
                _columnsKVData.put("res3", new TableInfo.Column("res3", "TEXT", true, 0));
                TableInfo _infoKVData = new TableInfo("KVData", _columnsKVData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo _existingKVData = TableInfo.read(_db, "KVData");
                if (!_infoKVData.equals(_existingKVData)) {
                    throw new IllegalStateException("Migration didn't properly handle KVData(com.peltenor.qiaodaotraffic.modle.KVData).\n Expected:\n" + _infoKVData + "\n Found:\n" + _existingKVData);
                }
            }
        };
        // The first hash is the current schema identity, matching the one written into
        // room_master_table; the second is a legacy hash that RoomOpenHelper also accepts when
        // opening older files.
        RoomOpenHelper _helper = new RoomOpenHelper(configuration, _openCallback, "6b28a9b755d639d9d10adbec707d43be", "9f7fa13f6951f6ca6c3016f8eeceae19");
        // The configured factory opens the file under the configured name, with RoomOpenHelper as
        // its callback so that its create, upgrade and open logic runs.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_helper).build());
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the tables created above; writes to them are what notify
        // observers of the database.
        return new InvalidationTracker(this, "BusMessage", "homepage", "KVData");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and the VACUUM below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes commit together; if one throws, setTransactionSuccessful is
            // skipped and endTransaction rolls the others back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `BusMessage`");
            _db.execSQL("DELETE FROM `homepage`");
            _db.execSQL("DELETE FROM `KVData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction whether it committed or not: a full WAL checkpoint, whose
            // cursor is closed at once since only its side effect matters, and then VACUUM to
            // shrink the file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // on this connection is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.peltenor.qiaodaotraffic.data.AppDataBase
    public BusMessageDao busMessageDao() {
        // The fast path returns the cached DAO without locking; otherwise the field is checked
        // again under the lock, so concurrent first calls construct only one instance.
        BusMessageDao busMessageDao2;
        if (this.busMessageDao != null) {
            return this.busMessageDao;
        }
        synchronized (this) {
            if (this.busMessageDao == null) {
                this.busMessageDao = new BusMessageDao_Impl(this);
            }
            busMessageDao2 = this.busMessageDao;
        }
        return busMessageDao2;
    }

    @Override // com.peltenor.qiaodaotraffic.data.AppDataBase
    public HomePageEntityDao homepageDao() {
        HomePageEntityDao homePageEntityDao2;
        if (this.homePageEntityDao != null) {
            return this.homePageEntityDao;
        }
        synchronized (this) {
            if (this.homePageEntityDao == null) {
                this.homePageEntityDao = new HomePageEntityDao_Impl(this);
            }
            homePageEntityDao2 = this.homePageEntityDao;
        }
        return homePageEntityDao2;
    }

    @Override // com.peltenor.qiaodaotraffic.data.AppDataBase
    public KVDataDao kvDataDao() {
        KVDataDao kVDataDao;
        if (this.kvDataDao != null) {
            return this.kvDataDao;
        }
        synchronized (this) {
            if (this.kvDataDao == null) {
                this.kvDataDao = new KVDataDao_Impl(this);
            }
            kVDataDao = this.kvDataDao;
        }
        return kVDataDao;
    }
}
