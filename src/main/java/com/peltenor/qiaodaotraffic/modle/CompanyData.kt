package com.peltenor.qiaodaotraffic.modle

/**
 * Used bean0
 */

class CompanyData  constructor(var image : Int, var name : String,var url : String)
