/*
 * Makes an ImageView draggable inside a FrameLayout by rewriting its layout margins on each move
 * event and keeping it within the container's bounds. Per-gesture state lives in one-element
 * arrays that the touch listener captures. ACTION_DOWN resets that state, and ACTION_MOVE updates
 * it. On ACTION_UP, a gesture that lasted over 200 ms and moved more than 20 px is consumed so it
 * does not also count as a click. Every other event returns false and is passed on.
 */
package com.vallero.tiancheng_utils.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.abs

/**
 * @ClassName SlideViewUtils
 * Describe 侧滑切换ViewUtils
 */
object SlideViewUtils {
    /**
     * 安全中心拖动
     *
     * @param gestureView
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun moveSecurityCenter(
        gestureView: ImageView,
        frameLayout: FrameLayout
    ) {
        val clickDownX = floatArrayOf(0f)
        val clickDownY = floatArrayOf(0f)
        val moveX = floatArrayOf(0f)
        val moveY = floatArrayOf(0f)
        val currentMS = longArrayOf(0L)
        val lastX = intArrayOf(0)
        val lastY = intArrayOf(0)
        gestureView.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX[0] = motionEvent.rawX.toInt()
                    lastY[0] = motionEvent.rawY.toInt()
                    moveX[0] = 0f
                    moveY[0] = 0f
                    clickDownX[0] = motionEvent.x
                    clickDownY[0] = motionEvent.y
                    currentMS[0] = System.currentTimeMillis()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Deltas use raw screen coordinates relative to the previous event, so they do
                    // not depend on where the moving view currently sits.
                    var dx = motionEvent.rawX.toInt() - lastX[0]
                    var dy = motionEvent.rawY.toInt() - lastY[0]
                    // Local x and y are relative to the view, which follows the finger, so each
                    // step adds only the drift from the down point; these sums feed the drag test
                    // on ACTION_UP.
                    moveX[0] += abs(motionEvent.x - clickDownX[0])
                    moveY[0] += abs(motionEvent.y - clickDownY[0])
                    // The cast requires the view's parent params to be FrameLayout.LayoutParams.
                    val mLayoutParams = view.layoutParams as FrameLayout.LayoutParams
                    var left = dx + mLayoutParams.leftMargin
                    var top = dy + mLayoutParams.topMargin
                    var bottom = frameLayout.height - top - view.height
                    var right = frameLayout.width - left - view.width
                    // Example with container width 1000 and view width 100: a left of -30 becomes
                    // 0 with right 900, and a left of 950 gives right -50, so right becomes 0 and
                    // left 900.
                    if (left < 0) {
                        left = 0
                        right = frameLayout.width - view.width
                    }
                    if (top < 0) {
                        top = 0
                        bottom = frameLayout.height - view.height
                    }
                    if (right < 0) {
                        right = 0
                        left = frameLayout.width - view.width
                    }
                    if (bottom < 0) {
                        bottom = 0
                        top = frameLayout.height - view.height
                    }
                    mLayoutParams.leftMargin = left
                    mLayoutParams.topMargin = top
                    mLayoutParams.bottomMargin = bottom
                    mLayoutParams.rightMargin = right
                    view.layoutParams = mLayoutParams
                    lastX[0] = motionEvent.rawX.toInt()
                    lastY[0] = motionEvent.rawY.toInt()
                    view.postInvalidate()
                }
                MotionEvent.ACTION_UP -> {
                    //拖动后消费事件,不触发点击
                    val duration = System.currentTimeMillis() - currentMS[0]
                    // Short taps or barely moved gestures fall through to false, so normal click
                    // handling still runs.
                    if (duration > 200 && (moveX[0] > 20 || moveY[0] > 20)) {
                        return@setOnTouchListener true
                    }
                }
            }
            false
        }
    }
}
