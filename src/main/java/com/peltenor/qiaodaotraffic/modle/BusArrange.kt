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

{
    /**
     * Equality compares all nine fields, the same set the data class would use, so two rows match
     * only when every string is equal. Keep this field list in step with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return this===other || (other is BusArrange
                &&上班时间 == other .上班时间 && 下班时间 == other .下班时间 && 员工姓名 == other .员工姓名
                && 日期 == other .日期 && 班次 == other .班次  && 线路名称 == other .线路名称
                && 车次 == other .车次  && 车辆编号 == other .车辆编号  && 首发时间 == other .首发时间
                )

    }


    /**
     * Folds each field's hash with multiplier 31 in declaration order, covering exactly the fields
     * equals compares; adding a field to one without the other breaks hash-based collections.
     */
    override fun hashCode(): Int {
        var result = 上班时间.hashCode()
        result = 31 * result + 下班时间.hashCode()
        result = 31 * result + 员工姓名.hashCode()
        result = 31 * result + 日期.hashCode()
        result = 31 * result + 班次.hashCode()
        result = 31 * result + 线路名称.hashCode()
        result = 31 * result + 车次.hashCode()
        result = 31 * result + 车辆编号.hashCode()
        result = 31 * result + 首发时间.hashCode()
        return result
    }


}
