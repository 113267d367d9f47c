/*
 * Immutable value of four strings, a Long createDate and an Int isShow, none of them nullable.
 */
package com.peltenor.qiaodaotraffic.modle

data class BannerEntity(
    val bannerId: String,
    val bannerName: String,
    val bannerUrl: String,
    val createDate: Long,
    val isShow: Int,
    val remark: String
)
