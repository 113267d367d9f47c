/*
 * Robolectric tests that call the public helpers of several utility libraries. They cover unit
 * conversion, wifi and location helpers, time and string helpers, file copying, date and time
 * pickers, dialogs, the status bar and two scroll views. Each test runs with AppTest's per-test
 * server and reset singletons. Dialog results are read back through Robolectric shadows, and the
 * main looper is advanced with idle so that queued callbacks run.
 */
package com.peltenor.baseutil

import android.Manifest
import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.Color
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.MeasureSpec
import com.peltenor.baseutil.common.DeviceUtils
import com.peltenor.baseutil.common.dp2px
import com.peltenor.baseutil.common.formatToNumber
import com.peltenor.baseutil.common.sp2px
import com.peltenor.baseutil.utils.LocationUtil
import com.peltenor.baseutil.utils.WifiUtils
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.view.MyScrollView
import com.peltenor.qiaodaotraffic.view.ObservableScrollView
import com.vallero.tiancheng_utils.utils.DatePickerUtil
import com.vallero.tiancheng_utils.utils.FileUtil
import com.vallero.tiancheng_utils.utils.StringUtils
import com.vallero.tiancheng_utils.utils.TimeUtil
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.DialogUtils
import unnamed.MyStatusBarUtil
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import kotlin.concurrent.thread

/** 工具库（baseutil、tiancheng_utils、unnamed、view）各一组的公开调用 */
class UtilLibrariesTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each call builds a new Activity and takes it through create, start and resume, so dialogs
     * have a live window.
     */
    private fun screen() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    @Config(qualifiers = "xxhdpi")
    fun baseutil() {
        // The xxhdpi qualifier gives a density of 3, so 10dp is 30px.
        assertEquals(30, dp2px(10, app))
        assertEquals(42.5f, sp2px(app, 14f), 0f)
        // The expected text shows formatToNumber leaving 9999 as it is and turning 12345 into
        // "1.2".
        assertEquals("9999 1.2 1.0", "${formatToNumber(9999)} ${formatToNumber(12345)} ${DeviceUtils.getVersionName()}")
        val wifi = app.getSystemService(WifiManager::class.java)
        WifiUtils.openWifi()
        WifiUtils.connectWifi("BusWifi")
        assertTrue(wifi.isWifiEnabled)
        // WifiConfiguration keeps the SSID wrapped in double quotes, so the single configured
        // network reads back quoted.
        assertEquals("\"BusWifi\"", wifi.configuredNetworks.single().SSID)
        // 加不上的网络：报告失败，也不去切换网络
        shadowOf(wifi).setAddNetworkFailure()
        // Both halves must be false: connectWifi reports failure, and network id -1 was not
        // enabled.
        assertFalse(WifiUtils.connectWifi("Guest") || shadowOf(wifi).isNetworkEnabled(-1))
        WifiUtils.closeWifi()
        assertFalse(wifi.isWifiEnabled)
        // 没有定位权限：提示并打开定位设置
        LocationUtil.getLocation { }
        assertEquals("无法定位，请打开定位服务", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // 再次定位时先注销上次的监听
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        LocationUtil.getLocation { }
        LocationUtil.getLocation { }
        // After two calls with permission granted, only one GPS listener is registered.
        assertEquals(1, shadowOf(app.getSystemService(LocationManager::class.java)).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
    }

    @Test
    fun tianchengUtils() {
        val t = TimeUtil.stringTimeToLongTime("2024-05-20 06:45:00", "yyyy-MM-dd HH:mm:ss")
        assertEquals("06:45:00", TimeUtil.timestamp2String(t, "HH:mm:ss"))
        assertEquals("2024-05-20 06:45", TimeUtil.longTimeToStringTime(t))
        // A string that does not fit the pattern gives 0 instead of throwing.
        assertEquals(0L, TimeUtil.stringTimeToLongTime("06:45", "yyyy-MM-dd"))
        // 字符串时间按东八区读，按本机时区显示
        assertEquals(TimeUtil.longTimeToStringTime(1716158700000), TimeUtil.friendlyTime("2024-05-20 06:45:00"))
        // Whitespace-only text counts as empty for isEmpty but not for isNullOrEmpty.
        assertTrue(StringUtils.isEmpty(" \t") && StringUtils.isNotEmpty(" a ") && !StringUtils.isNullOrEmpty(" "))
        // join writes a null element as an empty string, giving "a,,b". strip removes both the tab
        // and the non-ASCII character.
        assertEquals("a,,b ab", StringUtils.join(arrayOf("a", null, "b"), ",") + " " + StringUtils.strip("a\t中b"))
        val span = StringUtils.getHighlightSpannableString("1路换1路", "1路")!!
        // Both occurrences of the keyword, at offsets 0 and 3, get a color span.
        assertEquals(listOf(0, 3), span.getSpans(0, 5, ForegroundColorSpan::class.java).map { span.getSpanStart(it) }.sorted())
        val from = File(app.cacheDir, "from").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        // copyFile returns 0 on success and -1 when the source is missing, and the 3000 copied
        // bytes must match the source exactly.
        assertEquals(0, FileUtil.copyFile("$from", "$from.copy"))
        assertArrayEquals(from.readBytes(), File("$from.copy").readBytes())
        assertEquals(-1, FileUtil.copyFile("$from.missing", "$from.copy"))

        val screen = screen()
        val picked = mutableListOf<String>()
        val listener = object : DatePickerUtil.OnDateSelectListener {
            override fun onSelect(date: String) { picked += date }
            override fun onCancel() { picked += "取消" }
        }
        DatePickerUtil.createDatePicker(screen, "2024-05-20", null, null, { picked += it }, {})
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        DatePickerUtil.createDatePickerDialog(screen, "2024-02-29", listener)
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        DatePickerUtil.createTimePickerDialog(screen, "14:30", listener)
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick()
        DatePickerUtil.createTimePickerDialog(screen, "09:05", listener)
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        idle(0.1)
        // The order shows each callback firing once: the date from the first picker, the leap-day
        // date, the cancel from the negative button, and then the time.
        assertEquals(listOf("2024-05-20", "2024-02-29", "取消", "09:05"), picked)
    }

    @Test
    fun friendlyTimeCountsLocalDays() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            // Once the default zone is Asia/Shanghai, the helper reports UTC+8.
            assertTrue(TimeUtil.isInEasternEightZones())
            // 昨天凌晨和深夜：按 UTC 的日界来数，一天里任何时候总有一个会数错
            val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 30) }.timeInMillis
            // 新线程：TimeUtil 的日期格式按线程缓存，带着建立时的时区
            var shown = ""
            // The two times are yesterday at 00:30 and 23 hours later at 23:30. join makes the
            // thread's write to shown visible to the test thread before the assert.
            thread { shown = TimeUtil.friendlyTime(yesterday) + " " + TimeUtil.friendlyTime(yesterday + 23 * 3600000) }.join()
            assertEquals("昨天 00:30 昨天 23:30", shown)
        } finally {
            // The original default zone is restored even if an assertion fails, so later tests
            // keep their zone.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun unnamedDialogsAndStatusBar() {
        val screen = screen()
        // showBottomDialog returns the dialog it has already shown.
        assertTrue(DialogUtils.showBottomDialog(screen, R.layout.dialog_web_loading).isShowing)
        DialogUtils.dismissWebViewLoading() // 加载框是单例，先关掉之前的
        DialogUtils.showWebViewLoading(screen)
        val loading = ShadowDialog.getLatestDialog()
        DialogUtils.showWebViewLoading(screen)
        // A second showWebViewLoading reuses the shown dialog instead of opening another one.
        assertSame(loading, ShadowDialog.getLatestDialog())
        DialogUtils.dismissWebViewLoading()
        assertFalse(loading.isShowing)
        MyStatusBarUtil.setStatusBarColor(screen, dark = true)
        // dark = true sets the light-status-bar flag.
        assertTrue(screen.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        MyStatusBarUtil.setStatusBarColor(screen, Color.RED, false)
        assertEquals(Color.RED, screen.window.statusBarColor)
        screen.finish()
        // Once the activity is finishing, showDialog still returns a dialog, but it is not shown.
        assertFalse(DialogUtils.showDialog(screen, R.layout.dialog_web_loading).isShowing)
    }

    @Test
    fun scrollViewsReportTheirOffsets() {
        val seen = mutableListOf<Int>()
        val vertical = MyScrollView(app)
        vertical.setScrollChanged(object : MyScrollView.ScrollChangedCallback {
            override fun scrollChanged(y: Int) { seen += y }
        })
        val horizontal = ObservableScrollView(app)
        horizontal.setScrollViewListener(object : ObservableScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: ObservableScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) { seen += x }
        })
        // Both views are exactly 100x100 with a 1000x1000 child, so they can scroll in both
        // directions.
        val size = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY)
        listOf(vertical, horizontal).forEach {
            it.addView(View(app).apply { minimumWidth = 1000; minimumHeight = 1000 })
            it.measure(size, size)
            it.layout(0, 0, 100, 100)
            it.scrollTo(250, 300)
        }
        // The vertical view reports its y and the horizontal one its x, in the order the views
        // were scrolled.
        assertEquals(listOf(300, 250), seen)
    }
}
