/*
 * Holds a resource id and its visit URL as two strings.
 */
package com.peltenor.qiaodaotraffic.modle

data class UploadModel(
    val resourceId: String,
    val visitUrl: String
)
