package com.peltenor.qiaodaotraffic.modle

/**
 * 当天排班
 *
 * */
data class DisplanToday(
    val 开始时间: String = "",
    val 是否完成: String = "",
    val 状态: String = "",
    val 班次: String = "",
    val 线路名称: String = "",
    val 起始站点: String = "",
    val 车载机号: String = "",
    val 车辆: String = "",
    val 达到时间: String = "",
    val  里程: String = "",
    val 目的站点: String = ""
)
