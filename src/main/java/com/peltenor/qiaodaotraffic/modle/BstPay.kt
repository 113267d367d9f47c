/*
 * Immutable value of two nullable strings and a nullable Int amount, so every field may be absent.
 */
package com.peltenor.qiaodaotraffic.modle

data class BstPay(
    val carteenCode: String?,
    val amount: Int?,
    val cardReaderCode: String?
)
