/*
 * Room entity for the KVData table: one string value per key, with a version number and spare text
 * columns.
 */
package com.peltenor.qiaodaotraffic.modle

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "KVData")
data class KVData(
    @PrimaryKey var dKey: String,
    var dValue: String = "",
    var version: Int = 1,
    var remark: String = "",
    var res: String = "",
    var res1: String = "",
    var res2: String = "",
    var res3: String = ""
)
