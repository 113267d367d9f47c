/*
 * Reads and writes the homepage table, whose rows hold six text fields keyed by id. insert
 * replaces any row that has the same id, and upData rewrites the row found by the entity's id.
 * queryAllData returns only the first row, or null when the table is empty. Both writes run inside
 * a transaction through adapters built in the constructor.
 */
package com.peltenor.qiaodaotraffic.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltenor.qiaodaotraffic.modle.HomePageEntity;

public final class HomePageEntityDao_Impl implements HomePageEntityDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfHomePageEntity;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfHomePageEntity;

    public HomePageEntityDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfHomePageEntity = new EntityInsertionAdapter<HomePageEntity>(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE: inserting an id that already exists overwrites that row; bind
                // positions 1 to 6 follow this column order.
                return "INSERT OR REPLACE INTO `homepage`(`id`,`bannerData`,`menuData`,`busArrangeData`,`advertising`,`affiche`) VALUES (?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, HomePageEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getBannerData() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBannerData());
                }
                if (value.getMenuData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMenuData());
                }
                if (value.getBusArrangeData() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBusArrangeData());
                }
                if (value.getAdvertising() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAdvertising());
                }
                if (value.getAffiche() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAffiche());
                }
            }
        };
        // Adapter for upData; bind fills six SET values and then the WHERE key.
        this.__updateAdapterOfHomePageEntity = new EntityDeletionOrUpdateAdapter<HomePageEntity>(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // id appears twice: as the new value and in the WHERE clause. Both are bound from
                // getId, so the key itself never changes. An entity whose id matches no row
                // updates 0 rows and raises no error.
                return "UPDATE OR ABORT `homepage` SET `id` = ?,`bannerData` = ?,`menuData` = ?,`busArrangeData` = ?,`advertising` = ?,`affiche` = ? WHERE `id` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement stmt, HomePageEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getBannerData() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBannerData());
                }
                if (value.getMenuData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMenuData());
                }
                if (value.getBusArrangeData() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBusArrangeData());
                }
                if (value.getAdvertising() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAdvertising());
                }
                if (value.getAffiche() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAffiche());
                }
                // The seventh parameter is the WHERE key, bound from the same id as position 1.
                if (value.getId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getId());
                }
            }
        };
    }

    @Override // com.peltenor.qiaodaotraffic.data.HomePageEntityDao
    public void insert(HomePageEntity entity) {
        this.__db.beginTransaction();
        try {
            // If the insert throws, the transaction is not marked successful and endTransaction
            // rolls it back.
            this.__insertionAdapterOfHomePageEntity.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.peltenor.qiaodaotraffic.data.HomePageEntityDao
    public void upData(HomePageEntity entity) {
        this.__db.beginTransaction();
        try {
            // handle binds the entity and runs the update; the changed-row count it returns is
            // dropped here, so callers cannot tell whether a row matched.
            this.__updateAdapterOfHomePageEntity.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.peltenor.qiaodaotraffic.data.HomePageEntityDao
    public HomePageEntity queryAllData() {
        // No WHERE or ORDER BY, so when several rows exist the query itself does not decide which
        // one comes first.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM homepage", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfBannerData = _cursor.getColumnIndexOrThrow("bannerData");
            int _cursorIndexOfMenuData = _cursor.getColumnIndexOrThrow("menuData");
            int _cursorIndexOfBusArrangeData = _cursor.getColumnIndexOrThrow("busArrangeData");
            int _cursorIndexOfAdvertising = _cursor.getColumnIndexOrThrow("advertising");
            int _cursorIndexOfAffiche = _cursor.getColumnIndexOrThrow("affiche");
            HomePageEntity homePageEntity = null;
            // Only the first row is read and any others are ignored; with an empty table
            // homePageEntity stays null and null is returned.
            if (_cursor.moveToFirst()) {
                homePageEntity = new HomePageEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfBannerData), _cursor.getString(_cursorIndexOfMenuData), _cursor.getString(_cursorIndexOfBusArrangeData), _cursor.getString(_cursorIndexOfAdvertising), _cursor.getString(_cursorIndexOfAffiche));
            }
            return homePageEntity;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
