/*
 * Stores and reads bus messages in the BusMessage table through the RoomDatabase it is given. The
 * constructor prepares one insertion adapter and three reusable statements. Each write method
 * acquires its statement, binds the argument and runs it inside a transaction, then releases the
 * statement in finally. The two query methods turn every cursor row into a MessageBean using
 * column indexes looked up by name, and they close the cursor and release the query when done.
 */
package com.peltenor.qiaodaotraffic.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltenor.qiaodaotraffic.modle.MessageBean;

import java.util.ArrayList;
import java.util.List;

public final class BusMessageDao_Impl implements BusMessageDao {
    private final RoomDatabase __db;
    /**
     * Prepared once per DAO and reused; each SharedSQLiteStatement is acquired for one call and
     * must be released so the next call can reuse it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMessageBean;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    private final SharedSQLiteStatement __preparedStmtOfUpdate;

    public BusMessageDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfMessageBean = new EntityInsertionAdapter<MessageBean>(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE means inserting a msgId that already exists overwrites the old row
                // instead of failing. The column order here fixes bind positions 1 to 7 below.
                return "INSERT OR REPLACE INTO `BusMessage`(`msgId`,`createDate`,`content`,`isRead`,`title`,`msgType`,`userName`) VALUES (?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, MessageBean value) {
                // For each text field, a null Java value binds SQL NULL; otherwise the string is
                // bound at its column's position.
                if (value.getMsgId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMsgId());
                }
                // createDate is bound as a number with no null branch.
                stmt.bindLong(2, value.getCreateDate());
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                if (value.isRead() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.isRead());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                if (value.getMsgType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMsgType());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUserName());
                }
            }
        };
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // There is no WHERE clause, so every message in the table gets the given isRead
                // value.
                return "UPDATE BusMessage SET isRead = ?";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // A strict less-than: with date 1000, a row at 999 is deleted and a row at 1000 is
                // kept.
                return "DELETE FROM BusMessage WHERE createDate <?";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM BusMessage WHERE msgId = ?";
            }
        };
    }

    @Override // com.peltenor.qiaodaotraffic.data.BusMessageDao
    public void insert(MessageBean message) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMessageBean.insert(message);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.peltenor.qiaodaotraffic.data.BusMessageDao
    public void update(String isRead) {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it becomes reusable even when the update throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdate.acquire();
        this.__db.beginTransaction();
        try {
            if (isRead == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, isRead);
            }
            // Returns a count of changed rows, which this method discards.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdate.release(_stmt);
        }
    }

    @Override // com.peltenor.qiaodaotraffic.data.BusMessageDao
    public void delete(long date) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.bindLong(1, date);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override // com.peltenor.qiaodaotraffic.data.BusMessageDao
    public int deleteById(String id) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        this.__db.beginTransaction();
        try {
            if (id == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, id);
            }
            // The number of rows deleted: 0 when no message has this id, and at most 1 because
            // msgId is the primary key.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override // com.peltenor.qiaodaotraffic.data.BusMessageDao
    public List<MessageBean> queryUnReadBusMessage(String isRead) {
        // An exact string match on isRead. A null argument binds NULL, and "isRead = NULL" matches
        // no row in SQL, so the result is then an empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM BusMessage where isRead = ?", 1);
        if (isRead == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, isRead);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfMsgType = _cursor.getColumnIndexOrThrow("msgType");
            int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
            // The result is sized from the row count; with no matching rows an empty list is
            // returned, never null.
            List<MessageBean> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new MessageBean(_cursor.getString(_cursorIndexOfMsgId), _cursor.getLong(_cursorIndexOfCreateDate), _cursor.getString(_cursorIndexOfContent), _cursor.getString(_cursorIndexOfIsRead), _cursor.getString(_cursorIndexOfTitle), _cursor.getString(_cursorIndexOfMsgType), _cursor.getString(_cursorIndexOfUserName)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.peltenor.qiaodaotraffic.data.BusMessageDao
    public List<MessageBean> queryAllBusMessage(long time) {
        // Returns at most 30 messages strictly older than time, newest first. Passing the smallest
        // createDate of one result fetches the next older batch.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM BusMessage where createDate<? order by createDate desc limit 30", 1);
        _statement.bindLong(1, time);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfMsgType = _cursor.getColumnIndexOrThrow("msgType");
            int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
            List<MessageBean> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new MessageBean(_cursor.getString(_cursorIndexOfMsgId), _cursor.getLong(_cursorIndexOfCreateDate), _cursor.getString(_cursorIndexOfContent), _cursor.getString(_cursorIndexOfIsRead), _cursor.getString(_cursorIndexOfTitle), _cursor.getString(_cursorIndexOfMsgType), _cursor.getString(_cursorIndexOfUserName)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
