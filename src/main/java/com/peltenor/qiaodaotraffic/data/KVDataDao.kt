/*
 * Reads one KVData row by dKey and saves rows, replacing any conflicting row.
 */
package com.peltenor.qiaodaotraffic.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peltenor.qiaodaotraffic.modle.KVData

@Dao
interface KVDataDao {
    @Query("SELECT * FROM KVData WHERE dKey = :key limit 1")
    fun getData(key: String): KVData

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveData(kvData: KVData)
}
