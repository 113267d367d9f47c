/*
 * Immutable value pairing an Int versionCode with four non-null strings, compared field by field.
 */
package com.peltenor.qiaodaotraffic.modle

data class AppVersion(
    val content: String,
    val title: String,
    val url: String,
    val versionCode: Int,
    val versionName: String
)
