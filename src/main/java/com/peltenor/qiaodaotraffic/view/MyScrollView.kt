/*
 * A NestedScrollView that sends each new vertical scroll offset to one optional callback.
 */
package com.peltenor.qiaodaotraffic.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

import kotlin.jvm.JvmOverloads

/**
 *   @describe 可滚动的ScrollView
 */
@SuppressLint("ViewConstructor")
class MyScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var scrollChangedCallback: ScrollChangedCallback? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only the new vertical offset t is passed on; the horizontal offset and the old values
        // are dropped.
        scrollChangedCallback?.scrollChanged(t)
    }

    /**
     * Replaces any earlier callback, since only one is held.
     */
    fun setScrollChanged(scrollChangedCallback: ScrollChangedCallback) {
        this.scrollChangedCallback = scrollChangedCallback
    }

    interface ScrollChangedCallback {
        /**
         * 滑动出返回
         */
        fun scrollChanged(y: Int)
    }
}
