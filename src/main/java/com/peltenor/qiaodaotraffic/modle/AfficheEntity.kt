/*
 * Immutable value of four non-null strings and a Long createDate, where only title may be null.
 */
package com.peltenor.qiaodaotraffic.modle

data class AfficheEntity(
    val afficheId: String,
    val coverImg: String,
    val createDate: Long,
    val thumTxt: String,
    val title: String?,
    val userName: String
)
