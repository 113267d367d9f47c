/*
 * A HorizontalScrollView that reports every scroll change to one optional listener. The listener
 * receives the view itself plus the new and old offsets on both axes, and passing null to the
 * setter stops the reports.
 */
package com.peltenor.qiaodaotraffic.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class ObservableScrollView : HorizontalScrollView {
    private var scrollViewListener: ScrollViewListener? = null

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs,
        defStyle) {
    }

    fun setScrollViewListener(scrollViewListener: ScrollViewListener?) {
        this.scrollViewListener = scrollViewListener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Called after the base class has handled the change, so the listener sees the scroll
        // position already updated.
        scrollViewListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    interface ScrollViewListener {
        fun onScrollChanged(
            scrollView: ObservableScrollView?, x: Int, y: Int,
            oldx: Int, oldy: Int,
        )
    }
}
