/*
 * Formats and parses times, keeping the two fixed formatters per thread in ThreadLocals and
 * creating fresh formatters for any other pattern. friendlyTime(String) parses "yyyy-MM-dd
 * HH:mm:ss" as GMT+8 wall time, converts it to the device zone, then renders a Chinese relative
 * phrase (minutes or hours ago, yesterday, the day before) or a full date. Failures come back as
 * null, 0, "Unknown" or an empty string.
 */
package com.vallero.tiancheng_utils.utils

import android.annotation.SuppressLint
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtil {
    private val dateFormat = object : ThreadLocal<SimpleDateFormat>() {
        @SuppressLint("ConstantLocale")
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        }
    }

    private val dateTimeFormat = object : ThreadLocal<SimpleDateFormat>() {
        @SuppressLint("ConstantLocale")
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        }
    }

    /**
     * 是否东八区
     */
    fun isInEasternEightZones(): Boolean {
        // Only raw offsets are compared, so daylight saving is ignored and any zone with a +8 hour
        // standard offset counts.
        return TimeZone.getDefault().rawOffset == TimeZone.getTimeZone("GMT+08").rawOffset
    }

    /**
     * 获取系统时间
     *
     * @param format 时间格式
     */
    fun getDataTime(format: String): String {
        // A new formatter is made on each call, and an invalid pattern throws
        // IllegalArgumentException.
        val df = SimpleDateFormat(format, Locale.getDefault())
        return df.format(Date())
    }

    fun toDate(sdate: String): Date? {
        val dateFormat = dateTimeFormat.get()
        // Parses with "yyyy-MM-dd HH:mm:ss" in the device locale and zone.
        return toDate(sdate, dateFormat ?: SimpleDateFormat("", Locale.CHINA))
    }

    fun toDate(sdate: String, dateFormater: SimpleDateFormat): Date? {
        try {
            // Unparseable text gives null. Parsing stops after a match, so trailing extra
            // characters are ignored.
            return dateFormater.parse(sdate)
        } catch (e: ParseException) {
            return null
        }

    }

    fun friendlyTime(dateTime: Long): String {
        return friendlyTime(Date(dateTime))
    }

    /**
     * 以友好的方式显示时间
     */
    fun friendlyTime(sdate: String): String {
        var time: Date? = null

        // On a UTC device, "… 10:00:00" parses as 10:00 UTC and is moved back 8 hours to 02:00
        // UTC, which is the instant of 10:00 in GMT+8.
        if (isInEasternEightZones()) {
            time = toDate(sdate)
        } else {
            time = transformTime(toDate(sdate), TimeZone.getTimeZone("GMT+08"),
                    TimeZone.getDefault())
        }

        return if (time == null) "Unknown" else friendlyTime(time)
    }

    /**
     * 以友好的方式显示时间
     */
    private fun friendlyTime(time: Date): String {

        val cal = Calendar.getInstance()

        // Same-day test compares the local yyyy-MM-dd strings of now and the given time.
        val cur = dateFormat.get()?.format(cal.time)
        val paramDate = dateFormat.get()?.format(time)
        if (cur == paramDate) {
            // Under an hour shows whole minutes with a minimum of 1, otherwise whole hours, so 90
            // minutes ago gives "1小时前". A time less than an hour ahead also shows "1分钟前".
            val hour = ((cal.timeInMillis - time.time) / 3600000).toInt()
            if (hour == 0)
                return Math.max(
                        (cal.timeInMillis - time.time) / 60000,
                        1).toString() + "分钟前"
            else
                return hour.toString() + "小时前"
        }

        // Counts local calendar days: each time gets the zone's offset before the day division.
        val days = ((cal.timeInMillis + cal.timeZone.getOffset(cal.timeInMillis)) / 86400000 - (time.time + cal.timeZone.getOffset(time.time)) / 86400000).toInt()
        return when {
            days == 0 -> {
                val hour = ((cal.timeInMillis - time.time) / 3600000).toInt()
                if (hour == 0)
                    Math.max(
                            (cal.timeInMillis - time.time) / 60000,
                            1).toString() + "分钟前"
                else
                    hour.toString() + "小时前"
            }
            // One local day back shows 昨天 plus HH:mm and two days back shows 前天 plus HH:mm.
            // Anything else, including future days, shows yyyy-MM-dd HH:mm.
            days == 1 -> "昨天 " + longTimeToStringTime(time.time, "HH:mm")
            days == 2 -> "前天 " + longTimeToStringTime(time.time, "HH:mm")
            else -> longTimeToStringTime(time.time)
        }
    }

    /**
     * 时间格式转换
     *
     * @param date    输入时间
     * @param oldZone 输入时区
     * @param newZone 输出时区
     */
    private fun transformTime(date: Date?, oldZone: TimeZone, newZone: TimeZone): Date? {
        var finalDate: Date? = null
        if (date != null) {
            // Offsets are taken at that instant, so daylight saving in either zone counts. A null
            // date gives null.
            val timeOffset = oldZone.getOffset(date.time) - newZone.getOffset(date.time)
            finalDate = Date(date.time - timeOffset)
        }
        return finalDate
    }


    fun timestamp2DateFormat(timestamp: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return timestamp2String(timestamp, simpleDateFormat)
    }


    fun longTimeToStringTime(timestamp: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return timestamp2String(timestamp, simpleDateFormat)
    }

    private fun longTimeToStringTime(timestamp: Long, simpleDateFormat: String): String {
        val sdf = SimpleDateFormat(simpleDateFormat, Locale.getDefault())
        return timestamp2String(timestamp, sdf)
    }

    /**
     * JvmOverloads gives Java a one-argument form that uses "yyyy-MM-dd HH:mm:ss".
     */
    @JvmOverloads
    fun timestamp2String(
            timestamp: Long,
            dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    ): String {
        // format(Object) treats the Long as epoch milliseconds, and any failure is printed and
        // yields an empty string.
        return try {
            dateFormat.format(timestamp)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 时间戳按格式转字符串
     */
    fun timestamp2String(timestamp: Long, pattern: String): String {
        return longTimeToStringTime(timestamp, pattern)
    }

    /**
     * 字符串时间按格式转时间戳，解析失败返回0
     */
    fun stringTimeToLongTime(time: String, pattern: String): Long {
        // The text is read in the device's default time zone.
        return toDate(time, SimpleDateFormat(pattern, Locale.getDefault()))?.time ?: 0L
    }


}
