/*
 * Shows a full-screen, see-through dialog that guides the user through a list of target views one
 * at a time. Each step dims the screen, cuts a rounded clear window over the target and draws its
 * description text beside it. Callers add guides with addFunGuide and then call showStep. Each tap
 * on the overlay calls nextStep, which either redraws with the next guide or, after the last one,
 * dismisses the dialog, resets the index and reports onFinish. The step index and guideList are
 * the shared state, so guides must be added before showStep, which reads guideList[step] directly.
 */
package com.peltenor.qiaodaotraffic.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.peltenor.baseutil.common.dp2px
import com.peltenor.baseutil.common.sp2px

class FunGuider(context: Context) : Dialog(context) {
    var onGuiderListener: OnGuiderListener? = null
    /**
     * Index into guideList of the guide on screen; it is set back to 0 once the last guide has
     * been passed.
     */
    private var step = 0
    val guideList = mutableListOf<Guide>()

    private lateinit var guiderView: GuiderView

    init {
        // The content view is created before the window is set up, so guiderView is ready before
        // any later call uses it.
        addStepView()
        // On Android P and later the window may extend into the display cutout and lays out as
        // full screen, so the overlay can reach the top edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attr = window?.attributes
            attr?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = attr
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        val params = window?.attributes
        // A transparent background and zero dim amount leave GuiderView's own backdrop as the only
        // darkening.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0f)
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.attributes = params
    }

    fun addStepView() {
        guiderView = GuiderView(context)
        setContentView(guiderView)
        guiderView.setOnClickListener {
            nextStep()
        }
    }

    fun addFunGuide(view: View, des: String) {
        val guide = Guide(view, des)
        guideList.add(guide)
    }

    /**
     * show() is called on every step, and guideList[step] must exist; with an empty list this
     * throws.
     */
    fun showStep() {
        show()
        val guide = guideList[step]
        guiderView.showGuide(guide)
        onGuiderListener?.onStepShow(step, guide)
    }

    fun nextStep() {
        // With 3 guides, taps move step from 0 to 1 to 2, and a tap at step 2 ends the tour.
        if (step == guideList.size - 1) {
            this.dismiss()
            step = 0
            onGuiderListener?.onFinish()
        } else {
            step++
            showStep()
        }
    }

    data class Guide(
        /** 参照的目标view  */
        var view: View? = null,
        /** view 的描述信息  */
        var des: String? = null
    )

    interface OnGuiderListener {
        fun onStepShow(stepIndex: Int, guide: Guide)
        fun onFinish()
    }

    @SuppressLint("ViewConstructor")
    class GuiderView(context: Context) : FrameLayout(context) {
        /**
         * Screen size set in onMeasure; onDraw uses it for the backdrop and for placing the text.
         */
        private var w = 0
        private var h = 0
        var guide: Guide? = null

        val bgPaint = Paint()
        val focusPaint = Paint()
        val textPaint = Paint()

        init {
            // ViewGroups skip onDraw by default; without this line no overlay would be drawn.
            setWillNotDraw(false)
            bgPaint.style = Paint.Style.FILL
            bgPaint.color = Color.parseColor("#BF000000")
            // CLEAR erases the pixels it covers, so the round rect drawn with this paint cuts a
            // see-through hole in the dim backdrop.
            focusPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            focusPaint.style = Paint.Style.FILL
            focusPaint.color = Color.parseColor("#00000000")
            textPaint.style = Paint.Style.FILL
            textPaint.color = Color.parseColor("#ffffff")
            textPaint.textSize = sp2px(context, 16f)
            textPaint.isAntiAlias = true
        }

        /**
         * The measure specs are ignored and the view takes the display size plus the status bar
         * height, so the backdrop also covers the top strip.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getSize(point)
            w = point.x
            h = point.y + heightForDisplayCutout()
            setMeasuredDimension(w, h)
        }

        /**
         * 刘海屏获取statusbar高度
         */
        fun heightForDisplayCutout(): Int {
            val rid = resources
                .getIdentifier("status_bar_height", "dimen", "android")
            // If the system dimension is not found, 96 px is used instead.
            return if (rid > 0) resources.getDimensionPixelSize(
                rid) else 96
        }

        override fun onDraw(canvas: Canvas?) {
            canvas?.drawRect(0f, 0f, w.toFloat(), h.toFloat(), bgPaint)
            this.guide?.run {
                if (view != null) {
                    val location = IntArray(2)
                    // Screen coordinates are used as canvas coordinates, which only lines up while
                    // this view starts at the screen origin.
                    view?.getLocationOnScreen(location)
                    val x = location[0]
                    val y = location[1]
                    val width = view!!.measuredWidth
                    val height = view!!.measuredHeight
                    val radius = dp2px(10, context).toFloat()
                    canvas?.drawRoundRect(x.toFloat(),
                        y.toFloat(),
                        x.toFloat() + width,
                        y.toFloat() + height,
                        radius,
                        radius,
                        focusPaint)
                    /** 计算描述的绘制位置 */
                    val fontMetrics = textPaint.fontMetrics
                    val fontHeight = fontMetrics.bottom - fontMetrics.top
                    val padding = dp2px(10, context).toFloat()
                    val textW = textPaint.measureText(des)
                    //水平居中
                    var textX: Float = x + width / 2f - textW / 2f
                    val centerX = x + width / 2f
                    //两端溢出
                    if (textX > 0 && w - (centerX + textW / 2f) > 0) {

                    } else if (centerX > w / 2f) {
                        textX = x - textW
                    } else {
                        textX = x + width.toFloat()
                    }
                    //target 属于上下居中还是靠下
                    val textY = if (y + height / 2f > h * 0.75) {
                        y - padding - fontHeight
                    } else {
                        y + height + padding + fontHeight
                    }

                    des?.apply {
                        canvas?.drawText(this, textX, textY, textPaint)
                    }
                }
            }
            super.onDraw(canvas)
        }


        /**
         * Stores the guide and requests a redraw, so onDraw moves the hole and the text.
         */
        fun showGuide(guide: Guide) {
            this.guide = guide
            invalidate()
        }
    }
}
