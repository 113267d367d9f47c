/*
 * A message record that Room stores as a table row and that can be passed as a Parcelable.
 */
package com.peltenor.qiaodaotraffic.modle

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Entity(tableName = "BusMessage")
@Parcelize
data class MessageBean(
        @ColumnInfo(name = "msgId")
        @PrimaryKey
        var msgId: String = "",

        @ColumnInfo(name = "createDate")
        var createDate:Long,//创建时间

        @ColumnInfo(name = "content")
        var content: String = "",//消息主要内容

        @ColumnInfo(name = "isRead")
        var isRead: String = "",//是否读过

        @ColumnInfo(name = "title")
        var title: String = "",

        @ColumnInfo(name = "msgType")
        var msgType: String = "",//消息类型

        @ColumnInfo(name = "userName")
        var userName: String = ""//用户名字
) : Parcelable {
    @Ignore
    @IgnoredOnParcel
    var visitUrl: String = ""
}
