/*
 * Stores bus messages and reads them newest first, in pages of 30.
 */
package com.peltenor.qiaodaotraffic.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peltenor.qiaodaotraffic.modle.MessageBean

@Dao
interface BusMessageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(messageBean: MessageBean)

    /**
     * Passing the oldest createDate of one page as time fetches the next page.
     */
    @Query("SELECT * FROM BusMessage where createDate<:time order by createDate desc limit 30")
    fun queryAllBusMessage(time: Long): List<MessageBean>

    @Query("SELECT * FROM BusMessage where isRead = :isRead")
    fun queryUnReadBusMessage(isRead: String): List<MessageBean>

    /**
     * Has no WHERE clause, so every message gets the given isRead value.
     */
    @Query("UPDATE BusMessage SET isRead = :isRead")
    fun update(isRead: String)

    @Query("DELETE FROM BusMessage WHERE msgId = :msgId")
    fun deleteById(msgId: String):Int

    @Query("DELETE FROM BusMessage WHERE createDate <:time")
    fun delete(time: Long)
}
