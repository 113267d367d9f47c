/*
 * Callbacks a view holder implements to react when a drag or swipe starts and ends.
 */
package com.peltenor.qiaodaotraffic.utils

interface ItemTouchHelperViewHolder {
    /**
     * 开始拖拽或划动时调用
     */
    fun onItemSelected()


    /**
     * 拖拽或者划动完成后调用
     */
    fun onItemClear()
}
