/*
 * Draws a rounded grey track with a blue thumb half as wide as the track, which slides right as
 * the current value moves from 0 to the maximum. setMaxVal should come before setCurrentVal, since
 * only setCurrentVal triggers a redraw.
 */
package com.peltenor.qiaodaotraffic.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class MenuIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var paintBg: Paint = Paint()
    var paint: Paint = Paint()
    private var w = 0
    private var h = 0
    private var currentVal= 0f
    private var maxVal= 0f
    init {
        paintBg.style = Paint.Style.FILL
        paintBg.color = Color.parseColor("#ECECEC")
        paintBg.isAntiAlias=true


        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#3C98EF")
        paint.isAntiAlias=true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        w=MeasureSpec.getSize(widthMeasureSpec)
        h=MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(w,h)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //滑动块开始坐标
        val left=w.toFloat()
        val top=h.toFloat()
        // The thumb's start runs from 0 to w/2, so at currentVal=maxVal it ends at w. For example,
        // w=200, currentVal=5 and maxVal=10 give a thumb from 50 to 150.
        val start=w/2f*(currentVal/maxVal)
        val end=start+w.toFloat()/2f


        // A corner radius of half the height gives both shapes fully rounded ends.
        canvas?.drawRoundRect(0f,0f,left,top,top/2,top/2,paintBg)


        canvas?.drawRoundRect(start,0f,end,top,top/2,top/2,paint)

        super.onDraw(canvas)
    }

    fun setMaxVal(maxVal:Float){
        this.maxVal=maxVal
    }

    fun setCurrentVal(currentVal:Float){
        this.currentVal=currentVal
        invalidate()
    }



}
