/*
 * Gathers app-wide helpers for unit conversion, count formatting, toasts, logging, tab widths,
 * Gson parsing and Glide image loading. Toasts and string lookups use BaseApp.context, so
 * BaseApp.initContext must run first. Only the three-argument log is filtered by sdkLogLevel,
 * while the one-argument log, json and err always go to Logger.
 */
package com.peltenor.baseutil.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.peltenor.baseutil.BaseApp
import com.peltenor.baseutil.R
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * A message prints only when its level is not before this one in LogLevel order. With Debug,
 * Debug through Error print and Verbose is dropped; with None, nothing prints.
 */
var sdkLogLevel: LogLevel = LogLevel.Debug


/**
 * Converts via the screen density, so 10 dp at density 2.0 gives 20, with the Float result
 * truncated toward zero.
 */
fun dp2px(dp: Int, context: Context?): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        context?.resources?.displayMetrics).toInt()
}


/**
 * Scales by scaledDensity, which includes the user's font size, then adds 0.5 and stays Float, so
 * 14 sp at scale 2.0 gives 28.5.
 */
fun sp2px(context: Context, spValue: Float): Float {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return spValue * fontScale + 0.5f
}

/**
 * Counts up to 9999 print unchanged. Larger ones are shown in tens of thousands with one decimal,
 * so 12345 gives "1.2" and 150000 gives "15.0".
 */
fun formatToNumber(any: Int): String {
    return if (any > 9999) {
        val df = DecimalFormat("#.0")
        val decimal = BigDecimal(any / 10000.0)

        when {
            decimal.compareTo(BigDecimal.ZERO) == 0 -> "0.0"
            decimal.compareTo(BigDecimal.ZERO) > 0 && decimal.compareTo(BigDecimal(1)) < 0 -> "0${df.format(
                decimal)}"
            else -> df.format(decimal).toString()
        }
    } else {
        any.toString()
    }
}


fun showToast(content: String?) {
    // Text longer than 10 characters uses LENGTH_LONG, while null or shorter text uses
    // LENGTH_SHORT.
    Toast.makeText(BaseApp.context, content, if ((content?.length ?: 0) > 10) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        .show()
}

/**
 * The separate JVM name avoids a clash with showToast(String?), which has the same Java signature.
 */
@JvmName("showToastExt")
fun String.showToast() = showToast(this)

fun showToast(@StringRes string: Int) = showToast(BaseApp.context.getString(string))

fun log(log: Any?) {
    Logger.i(log.toString())
}

fun json(json: Any?) {
    Logger.json(json.toString())
}

fun err(error: Any?) {
    Logger.e(error.toString())
}

/**
 * Levels compare in declaration order, so with sdkLogLevel at Info a Debug call is skipped while
 * Warning and Error print.
 */
fun log(tag: String, message: String, logLevel: LogLevel = LogLevel.Debug) {
    if (logLevel >= sdkLogLevel) {
        when (logLevel) {
            LogLevel.Verbose -> Log.v(tag, message)
            LogLevel.Debug -> Log.d(tag, message)
            LogLevel.Info -> Log.i(tag, message)
            LogLevel.Warning -> Log.w(tag, message)
            LogLevel.None -> Log.v(tag, message)
            LogLevel.Error -> Log.e(tag, message)
        }
    }
}

fun TabLayout.setIndicator() {
    this.post {
        try {
            val mTabStrip = this.getChildAt(0) as LinearLayout
            val dp10 = dp2px(10, this.context)
            for (i in 0 until mTabStrip.childCount) {
                val tabView = mTabStrip.getChildAt(i)
                // Reads each tab's private mTextView by reflection. A missing field throws
                // NoSuchFieldException, caught below, and the remaining tabs are left unchanged.
                val mTextViewField = tabView.javaClass.getDeclaredField("mTextView")
                mTextViewField.isAccessible = true
                val mTextView = mTextViewField.get(tabView) as TextView
                tabView.setPadding(0, 0, 0, 0)
                var width = mTextView.width
                if (width == 0) {
                    // Zero width means no layout yet, so measuring with unspecified specs gives
                    // the text's natural width.
                    mTextView.measure(0, 0)
                    width = mTextView.measuredWidth
                }
                val params = tabView.layoutParams as LinearLayout.LayoutParams
                // Each tab becomes as wide as its text, with no padding and 10 dp margins on both
                // sides.
                params.width = width
                params.leftMargin = dp10
                params.rightMargin = dp10
                tabView.layoutParams = params
                tabView.invalidate()
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}

inline fun <reified T> parseObject(json: String?): T? {
    val gson = Gson()
    // The anonymous TypeToken subclass keeps the full reified type, so parseObject<List<Foo>>
    // yields Foo elements rather than raw maps.
    return gson.fromJson(json, object : TypeToken<T>() {}.type)
}

@SuppressLint("CheckResult")
fun ImageView.load(url: Any?, isCircleCrop: Boolean = false, error: Int = R.color.default_white) {
    // Circle crop is added only when isCircleCrop is true, and the error resource is shown when
    // loading fails.
    val options = RequestOptions.errorOf(error).diskCacheStrategy(DiskCacheStrategy.ALL)
    if (isCircleCrop)
        options.circleCrop()
    Glide.with(context)
        .load(url)
        .apply(options)
        .into(this)
}

@SuppressLint("CheckResult")
fun ImageView.loadRoundCornerImg(url: Any?, error: Int = R.color.default_white) {
    // Center crop runs before the 10 dp rounding, so the corners are cut on the cropped image.
    val radius = RoundedCorners(dp2px(10, this.context))
    val option = RequestOptions.errorOf(error)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .transform(CenterCrop(), radius)
    Glide.with(this.context)
        .load(url)
        .apply(option)
        .into(this)
}
