package com.peltenor.qiaodaotraffic.modle

/**
 * Used 一级
 */
data class CompanyDataEntity(
    val authIcon: String,
    val authId: String,
    val authName: String,
    val authUrl: String,
    val childs: List<Child>
)
