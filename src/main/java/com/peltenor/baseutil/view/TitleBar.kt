package com.peltenor.baseutil.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.peltenor.baseutil.R
import com.peltenor.baseutil.common.dp2px

/**
 * 标题栏：左侧图标/文字，中间标题，右侧图标/文字
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val leftTv = sideTextView(ALIGN_PARENT_START)
    private val rightTv = sideTextView(ALIGN_PARENT_END)
    private val titleTv = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.default_white))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
    }

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.blue_default))
        // 标题两侧留出按钮的位置
        addView(titleTv, RelativeLayout.LayoutParams(WRAP_CONTENT, dp2px(48, context)).apply {
            addRule(CENTER_IN_PARENT)
            marginStart = dp2px(80, context)
            marginEnd = dp2px(80, context)
        })
        addView(leftTv)
        addView(rightTv)
        // 默认左侧为返回箭头
        AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material)?.let {
            val arrow = DrawableCompat.wrap(it).mutate()
            DrawableCompat.setTint(arrow, ContextCompat.getColor(context, R.color.default_white))
            leftTv.setCompoundDrawablesRelativeWithIntrinsicBounds(arrow, null, null, null)
        }
    }

    private fun sideTextView(alignRule: Int) = TextView(context).apply {
        layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, dp2px(48, context)).apply {
            addRule(alignRule)
            addRule(CENTER_VERTICAL)
        }
        minWidth = dp2px(48, context)
        gravity = Gravity.CENTER
        setPadding(dp2px(12, context), 0, dp2px(12, context), 0)
        compoundDrawablePadding = dp2px(4, context)
        setTextColor(ContextCompat.getColor(context, R.color.default_white))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setSingleLine()
    }

    /**
     * 标题栏底部阴影
     */
    fun useElevation() {
        elevation = dp2px(4, context).toFloat()
    }

    fun setTitleBarText(title: String?) {
        titleTv.text = title
    }

    fun setTitleBarColor(colorInt: Int) {
        setBackgroundColor(colorInt)
    }

    fun setLeftDrawable(@DrawableRes drawable: Int) = setTextAndIcon(leftTv, "", drawable, true)

    fun setRightDrawable(@DrawableRes drawable: Int) = setTextAndIcon(rightTv, "", drawable, true)

    fun setLeftText(text: String) = setTextAndIcon(leftTv, text, 0, true)

    fun setRightText(text: String) = setTextAndIcon(rightTv, text, 0, true)

    fun setLeftTextAndIcon(text: String, @DrawableRes drawable: Int, drawableAtLeft: Boolean) =
        setTextAndIcon(leftTv, text, drawable, drawableAtLeft)

    fun setRightTextAndIcon(text: String, @DrawableRes drawable: Int, drawableAtLeft: Boolean) =
        setTextAndIcon(rightTv, text, drawable, drawableAtLeft)

    /**
     * drawable为0时只显示文字；drawableAtLeft决定图标在文字左边还是右边
     */
    private fun setTextAndIcon(
        textView: TextView, text: String, @DrawableRes drawable: Int, drawableAtLeft: Boolean
    ) {
        textView.text = text
        if (drawableAtLeft) textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0)
        else textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawable, 0)
    }

    fun setLeftVisibility(visibility: Int) {
        leftTv.visibility = visibility
    }

    fun setRightVisibility(visibility: Int) {
        rightTv.visibility = visibility
    }

    fun setTitleBarLeftClick(listener: View.OnClickListener?) = leftTv.setOnClickListener(listener)

    fun setTitleBarRightClick(listener: View.OnClickListener?) = rightTv.setOnClickListener(listener)

    fun setTitleBarTitleClick(listener: View.OnClickListener?) = titleTv.setOnClickListener(listener)
}
