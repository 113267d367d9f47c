package com.peltenor.baseutil.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.baseutil.R
import com.peltenor.baseutil.common.sp2px

/**
 * 带空数据提示和加载更多的RecyclerView
 */
class AutoRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var showEmptyView = false
    private var hasNextPage = false
    private var onLoadMore: (() -> Unit)? = null
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.text_color_gray)
        textSize = sp2px(context, 14f)
        textAlign = Paint.Align.CENTER
    }

    init {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!hasNextPage) return
                val lm = layoutManager ?: return
                val lastChild = lm.getChildAt(lm.childCount - 1) ?: return
                // 最后一条出现时加载下一页，等待下一次hasNextPage
                if (lm.getPosition(lastChild) == (adapter?.itemCount ?: 0) - 1) {
                    hasNextPage = false
                    onLoadMore?.invoke()
                }
            }
        })
    }

    /**
     * 列表为空时显示"暂无数据"
     */
    fun setEmptyView(show: Boolean) {
        showEmptyView = show
        setWillNotDraw(false)
        invalidate()
    }

    fun hasNextPage(hasNextPage: Boolean) {
        this.hasNextPage = hasNextPage
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMore = listener
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        if (showEmptyView && (adapter?.itemCount ?: 0) == 0) {
            val y = height / 2f - (emptyPaint.descent() + emptyPaint.ascent()) / 2
            c.drawText("暂无数据", width / 2f, y, emptyPaint)
        }
    }
}
