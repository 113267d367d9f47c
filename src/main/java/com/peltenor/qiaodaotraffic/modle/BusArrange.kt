package com.peltenor.qiaodaotraffic.modle

/**
 *Use:车辆安排计划列表bean
 */

data class BusArrange(
    val 上班时间: String = "",
    val 下班时间: String = "",
    val 员工姓名: String = "",
    val 日期: String = "",
    val 班次: String = "",
    val 线路名称: String = "",
    val 车次: String = "",
    val 车辆编号: String = "",
    val 首发时间: String = ""
)
