package com.peltenor.qiaodaotraffic.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltenor.qiaodaotraffic.modle.KVData;

/**
 * Data access for the KVData table, a key/value store keyed by dKey.
 */
public final class KVDataDao_Impl implements KVDataDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfKVData;

    public KVDataDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfKVData = new EntityInsertionAdapter<KVData>(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE makes saving an existing dKey overwrite the stored row.
                return "INSERT OR REPLACE INTO `KVData`(`dKey`,`dValue`,`version`,`remark`,`res`,`res1`,`res2`,`res3`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Bind indexes 1 to 8 must follow the column order in createQuery; null strings are
            // stored as SQL NULL.
            public void bind(SupportSQLiteStatement stmt, KVData value) {
                if (value.getDKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDKey());
                }
                if (value.getDValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDValue());
                }
                // version is a primitive, so it is always bound and never null.
                stmt.bindLong(3, value.getVersion());
                if (value.getRemark() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRemark());
                }
                if (value.getRes() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getRes());
                }
                if (value.getRes1() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getRes1());
                }
                if (value.getRes2() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRes2());
                }
                if (value.getRes3() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRes3());
                }
            }
        };
    }

    @Override // com.peltenor.qiaodaotraffic.data.KVDataDao
    public void saveData(KVData kvData) {
        // The insert commits only if setTransactionSuccessful is reached; an exception rolls it
        // back in endTransaction.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfKVData.insert(kvData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.peltenor.qiaodaotraffic.data.KVDataDao
    public KVData getData(String key) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM KVData WHERE dKey = ? limit 1", 1);
        // A null key binds NULL, and "dKey = NULL" never matches in SQL, so the result is null.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Throws IllegalArgumentException if the table lacks one of these columns.
            int _cursorIndexOfDKey = _cursor.getColumnIndexOrThrow("dKey");
            int _cursorIndexOfDValue = _cursor.getColumnIndexOrThrow("dValue");
            int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            int _cursorIndexOfRes = _cursor.getColumnIndexOrThrow("res");
            int _cursorIndexOfRes1 = _cursor.getColumnIndexOrThrow("res1");
            int _cursorIndexOfRes2 = _cursor.getColumnIndexOrThrow("res2");
            int _cursorIndexOfRes3 = _cursor.getColumnIndexOrThrow("res3");
            // With no row for the key this returns null despite the non-null Kotlin type.
            KVData kVData = null;
            if (_cursor.moveToFirst()) {
                kVData = new KVData(_cursor.getString(_cursorIndexOfDKey), _cursor.getString(_cursorIndexOfDValue), _cursor.getInt(_cursorIndexOfVersion), _cursor.getString(_cursorIndexOfRemark), _cursor.getString(_cursorIndexOfRes), _cursor.getString(_cursorIndexOfRes1), _cursor.getString(_cursorIndexOfRes2), _cursor.getString(_cursorIndexOfRes3));
            }
            return kVData;
        } finally {
            // Runs on every path, including a throw, so the cursor closes and the statement
            // returns to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
