package com.peltenor.qiaodaotraffic.utils

/**
 * Callbacks an adapter implements so list items can be reordered by dragging or removed by
 * swiping.
 */
interface ItemTouchHelperAdapter {
    /**
     * item被拖动时调用
     * @param fromPosition 原位置
     * @param toPosition   目的位置
     * @return 如果拖动成功返回true
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean


    /**
     * item移除时调用
     * @param position 移除的位置
     */
    fun onItemDismiss(position: Int)

	/**
	 * 移动完成之后
	 */
	fun moveFinish()
}
