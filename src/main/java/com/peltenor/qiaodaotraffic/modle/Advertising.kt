/*
 * Holds three nullable strings as an immutable value with generated equality and copy.
 */
package com.peltenor.qiaodaotraffic.modle

data class Advertising(
    val adId: String?,
    val coverImg: String?,
    val name: String?
)
