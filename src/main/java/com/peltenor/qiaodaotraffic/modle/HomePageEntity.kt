/*
 * Stores homepage sections as one Room row in the homepage table, keyed by a string id, with each
 * section's data held in its own String column.
 */
package com.peltenor.qiaodaotraffic.modle

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Callers must supply id, since it has no default; the other columns start as empty strings, and
 * no two rows can share an id because it is the primary key.
 */
@Entity(tableName = "homepage")
data class HomePageEntity(
     @ColumnInfo(name = "id")
     @PrimaryKey
     var id:String,
     @ColumnInfo(name = "bannerData")
     var bannerData:String="",
     @ColumnInfo(name = "menuData")
     var menuData:String="",
     @ColumnInfo(name = "busArrangeData")
     var busArrangeData:String="",
     @ColumnInfo(name = "advertising")
     var advertising:String="",
     @ColumnInfo(name = "affiche")
     var affiche:String=""


)
