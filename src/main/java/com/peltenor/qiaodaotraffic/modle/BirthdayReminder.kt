/*
 * Holds two non-null strings in var fields, so both can be reassigned after construction.
 */
package com.peltenor.qiaodaotraffic.modle

data class BirthdayReminder(
    var imgUrl: String,
    var hbtyId: String
)
