/*
 * Shows date and time picker dialogs and returns the user's choice as a formatted string. Each
 * method parses the incoming string into a Calendar to preset the picker, and formats the chosen
 * value with the same pattern. createDatePicker wraps a platform DatePickerDialog with optional
 * bounds and lambda callbacks. The other two build an AlertDialog around a bare DatePicker or a
 * 24-hour TimePicker and report through OnDateSelectListener.
 */
package com.vallero.tiancheng_utils.utils

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.DatePicker
import android.widget.TimePicker
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * @ClassName DatePickerUtil
 * Describe 时间
 */
object DatePickerUtil {

    /**
     * dateSelected is expected as yyyy-MM-dd; a non-null minDateStr or maxDateStr bounds the
     * selectable range by its epoch milliseconds, and onDateSelectCancel fires on cancel,
     * including a touch outside the dialog.
     */
    fun createDatePicker(
        context: Context,
        dateSelected: String,
        minDateStr: Date?,
        maxDateStr: Date?,
        onDateSelect: (String) -> Unit,
        onDateSelectCancel: (Unit) -> Unit,
    ) {
        val mCalendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            val selectDate = sdf.parse(dateSelected)
            selectDate?.let {
                mCalendar.time = selectDate
            }
        } catch (e: ParseException) {
            // A malformed string is only logged, so the Calendar keeps the current date as the
            // preset.
            e.printStackTrace()
        }


        val datePickerDialog = DatePickerDialog(context, { _, year, monthOfYear, dayOfMonth ->
            mCalendar.set(year, monthOfYear, dayOfMonth)
            // DatePicker months are zero-based, so month index 0 is formatted as 01; the hour and
            // minute left in the Calendar are dropped by the pattern.
            val selectDate = sdf.format(mCalendar.time)
            onDateSelect(selectDate)
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.datePicker.apply {
            minDateStr?.let {
                minDate = minDateStr.time
            }
            maxDateStr?.let {
                maxDate = maxDateStr.time
            }
        }
        datePickerDialog.setCanceledOnTouchOutside(true)
        datePickerDialog.show()
        datePickerDialog.setOnCancelListener {
            onDateSelectCancel.invoke(Unit)
        }
    }


    /**
     * Callback pair for the AlertDialog-based pickers; onCancel comes only from the negative
     * button because those dialogs are not cancelable.
     */
    interface OnDateSelectListener {
        fun onSelect(date: String)

        fun onCancel()
    }

    /**
     * 弹窗时间选择器
     * @param context    上下文对象
     * @param dateSelected   指定选中的时间
     * @param onDateSelectListener 选择监听器
     */
    fun createDatePickerDialog(
        context: Context, dateSelected: String,
        onDateSelectListener: OnDateSelectListener
    ) {
        val mCalendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            val selectDate = sdf.parse(dateSelected)

            mCalendar.time = selectDate
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        //自定义时间选择器
        val builder = AlertDialog.Builder(context)
        val datePicker = DatePicker(context)
        datePicker.calendarViewShown = false
        // The change listener does nothing; the value is read from the picker only when the
        // positive button is pressed.
        datePicker.init(
            mCalendar.get(Calendar.YEAR),
            mCalendar.get(Calendar.MONTH),
            mCalendar.get(Calendar.DAY_OF_MONTH),
            DatePicker.OnDateChangedListener { view, year, month, day ->
            }
        )
        builder.setView(datePicker)


        // With setCancelable(false), a back press or an outside touch leaves the dialog open, so
        // it closes through one of the two buttons.
        builder.setTitle("时间选择器").setView(datePicker)
            .setPositiveButton(
                "确定"
            ) { dialog, which ->
                val year = datePicker.year
                val month = datePicker.month
                val dayOfMonth = datePicker.dayOfMonth
                mCalendar.set(year, month, dayOfMonth)
                val selectDate = sdf.format(mCalendar.time)
                onDateSelectListener.onSelect(selectDate)
            }
            .setNegativeButton("取消",DialogInterface.OnClickListener { dialog, which ->
                onDateSelectListener.onCancel()
            }).setCancelable(false)
            .show()
    }

    /**
     * 弹窗时间选择器
     * @param context    上下文对象
     * @param dateSelected   指定选中的时间
     * @param onDateSelectListener 选择监听器
     */
    fun createTimePickerDialog(
        context: Context, dateSelected: String,
        onDateSelectListener: OnDateSelectListener
    ) {
        val mCalendar = Calendar.getInstance()
        // Only hour and minute are parsed; if parsing fails, the preset is the current time.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        try {
            val selectDate = sdf.parse(dateSelected)

            mCalendar.time = selectDate
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        //自定义时间选择器
        val builder = AlertDialog.Builder(context)
        val timePicker = TimePicker(context)
        timePicker.setIs24HourView(true)

        timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY))
        timePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE))

        builder.setTitle("时间选择器").setView(timePicker)
            .setPositiveButton(
                "确定"
            ) { dialog, which ->
                val current = String.format("%02d:%02d", timePicker.currentHour, timePicker.currentMinute)
                // Each field is padded to two digits, so hour 7 and minute 5 give 07:05.
                onDateSelectListener.onSelect(current)
            }
            .setNegativeButton("取消",DialogInterface.OnClickListener { dialog, which ->
                onDateSelectListener.onCancel()
            }).setCancelable(false)
            .show()
    }
}
