/*
 * A ClickableSpan that paints its text in the given color value and sets underlining from the
 * flag. onClick does nothing here and is open for subclasses to override.
 */
package com.peltenor.qiaodaotraffic.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 可点击文字，color 为颜色值（非资源id），underline 是否显示下划线
 */
open class TcClickSpan(context: Context, private val color: Int, private val underline: Boolean) :
    ClickableSpan() {

    /**
     * This replaces the default link color and underline state on the paint with the constructor's
     * values.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }

    override fun onClick(widget: View) {}
}
