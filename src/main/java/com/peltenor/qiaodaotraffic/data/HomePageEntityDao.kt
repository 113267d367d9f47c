package com.peltenor.qiaodaotraffic.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.peltenor.qiaodaotraffic.modle.HomePageEntity

@Dao
interface HomePageEntityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: HomePageEntity)

    /**
     * Returns a single entity, so the table is expected to hold one row; an empty table gives null.
     */
    @Query("SELECT * FROM homepage")
    fun queryAllData(): HomePageEntity?

    @Update
    fun upData(entity: HomePageEntity)

}
