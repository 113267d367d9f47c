package com.peltenor.qiaodaotraffic.modle

/**
 * Used  bean模型
 */
 data class BusArrangeBase<T>(val list:List<T>?){
     /**
      * Matches any BusArrangeBase regardless of T; two instances are equal when both lists are
      * null or the lists are equal.
      */
     override fun equals(other: Any?): Boolean {
         return this===other || (other is  BusArrangeBase<*> &&list==other.list)
     }

     override fun hashCode(): Int {
         return list?.hashCode() ?: 0
     }
 }
