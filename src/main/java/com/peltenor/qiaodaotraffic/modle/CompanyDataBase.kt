package com.peltenor.qiaodaotraffic.modle

/**
 * Used bean1
 */
class CompanyDataBase constructor(var type : String , var entityList: List<CompanyData>)
