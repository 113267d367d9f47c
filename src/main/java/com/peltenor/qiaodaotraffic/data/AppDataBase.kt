/*
 * Keeps one Room database open at a time and names its file after an explicit name, the stored
 * user's id, or the default. Callers use getInstance, which picks the name and reopens the
 * database whenever that name changes, so each user's data lives in a separate file. Three DAOs
 * serve bus messages, the home page entity and key-value rows.
 */
package com.peltenor.qiaodaotraffic.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vallero.tiancheng_utils.utils.StringUtils
import com.peltenor.qiaodaotraffic.AppContext
import com.peltenor.qiaodaotraffic.modle.HomePageEntity
import com.peltenor.qiaodaotraffic.modle.KVData
import com.peltenor.qiaodaotraffic.modle.MessageBean
import com.peltenor.qiaodaotraffic.modle.UserInfo

/**
 * 数据库
 */
@Database(
    entities = [
        MessageBean::class,
        HomePageEntity::class,
        KVData::class
    ], version = 4
)
abstract class AppDataBase : RoomDatabase() {

    abstract fun busMessageDao(): BusMessageDao

    abstract fun homepageDao(): HomePageEntityDao

    abstract fun kvDataDao(): KVDataDao

    companion object {

        var varDBName: String? = null // 存放当前使用的dbName

        var DEFAUT_DATABASE_NAME = "public" // 默认的数据库名

        // 获取单例
        fun getInstance(dbName: String? = null): AppDataBase {
            // Locking the companion object keeps two threads from closing and rebuilding the
            // instance at the same time.
            synchronized(this) {
                var databaseName: String = DEFAUT_DATABASE_NAME
                val userInfo: UserInfo? = DataUtils.getUerInfo()
                // With no saved user this falls back to the default name, so the else-if branch
                // below still yields the default.
                val userId: String = userInfo?.userId ?: DEFAUT_DATABASE_NAME
                // For example, getInstance("trips") opens trips, while getInstance() with a saved
                // user id u7 opens u7.
                if (StringUtils.isNotEmpty(dbName)) {
                    databaseName = dbName ?: ""
                } else if (userId.isNotEmpty()) {
                    databaseName = userId
                }
                // Rebuilds only when the chosen name differs from the current one; the previous
                // instance is closed first.
                if (varDBName != databaseName || INSTANCE == null) {
                    varDBName = databaseName
                    // After a switch, callers still holding the old instance have a closed
                    // database.
                    INSTANCE?.close()
                    INSTANCE = buildDatabase(
                        AppContext.context,
                        databaseName
                    )
                }
                return INSTANCE!!
            }
        }

        // 创建数据库
        private fun buildDatabase(context: Context, account: String): AppDataBase {
            // The account string becomes the database file name; a version change with no matching
            // migration drops and recreates the tables, losing stored rows.
            return Room.databaseBuilder(context, AppDataBase::class.java, account)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }

        // 添加数据库升级机制 升级版本 2 到 3
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE user  ADD COLUMN last_update INTEGER")
            }
        }

        // 添加数据库升级机制 升级版本 5 到 6
        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        // @Volatile保证当INSTANCE改变时所有线程均可见。
        @Volatile
        private var INSTANCE: AppDataBase? = null
    }
}
