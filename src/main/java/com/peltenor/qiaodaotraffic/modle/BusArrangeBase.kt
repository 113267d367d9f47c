package com.peltenor.qiaodaotraffic.modle

/**
 * Used  bean模型
 */
 data class BusArrangeBase<T>(val list:List<T>?)
