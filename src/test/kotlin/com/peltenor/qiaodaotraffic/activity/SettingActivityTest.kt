/*
 * Covers SettingActivity: showing and clearing the cache size, and the version label. It also
 * covers an update check that shows a dialog and, once storage permission is granted, starts a
 * download service with the APK URL. The rest checks the links to web pages and the dialer, and
 * the toast shown when there is no update. The second test replaces the shared backend on port
 * 8080 with a MockWebServer that uses the same TLS setup, so that one version response can be
 * served.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress

class SettingActivityTest : AppTest() {

    private fun launch() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun SettingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun cacheVersionAndUpdateDownload() {
        val app = RuntimeEnvironment.getApplication()
        // 1536 × 1024 bytes is 1.5 × 1024 × 1024, which is shown as 1.5MB; after clearing, the
        // empty cache shows as 0K.
        File(app.cacheDir, "page.cache").writeBytes(ByteArray(1536 * 1024))
        val setting = launch()
        assertEquals("1.5MB", setting.text(R.id.cache_size_tv))
        assertEquals("当前版本 v1.0", setting.text(R.id.app_version_tv))
        setting.findViewById<View>(R.id.clear_cache_tv).performClick()
        assertEquals("0K", setting.text(R.id.cache_size_tv))

        // Waits out the 300 ms click guard left by the clear-cache press.
        Thread.sleep(310)
        setting.findViewById<View>(R.id.check_app_version_tv).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 2.9", dialog.findViewById<TextView>(R.id.title_tv).text)
        assertEquals("修复已知问题，优化首页加载速度。", dialog.findViewById<TextView>(R.id.content_tv).text)
        dialog.findViewById<View>(R.id.confirm_tv).performClick()
        assertEquals("应用下载中，通知栏查看下载进度", ShadowToast.getTextOfLatestToast())
        // 用户允许了存储权限
        val asked = shadowOf(setting).lastRequestedPermission
        // An all-zero IntArray means PERMISSION_GRANTED for every requested permission, which lets
        // the download service start.
        setting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        val download = shadowOf(app).nextStartedService
        // The service receives the APK URL as its url extra.
        assertEquals("https://upload.example:8080/file/app-29.apk", download.getStringExtra("url"))
    }

    @Test
    fun pagesDialAndNoNewerVersion() {
        val setting = launch()
        setting.findViewById<View>(R.id.edit_password_tv).performClick()
        assertEquals("https://mall.example:8080/#/ChangePwd", shadowOf(setting).nextStartedActivity.getStringExtra("web_url"))
        fun tap(text: String): Intent {
            val views = ArrayList<View>()
            // findViewsWithText matches the visible label, so each label must be on exactly one
            // view or single() fails.
            setting.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
            views.single().performClick()
            return shadowOf(setting).nextStartedActivity
        }
        assertEquals("https://mall.example:8080/#/UserAgreement", tap("用户协议").getStringExtra("web_url"))
        assertEquals("https://mall.example:8080/#/ServiceAgreement", tap("服务协议").getStringExtra("web_url"))
        assertEquals("tel:0000-00000000", tap("客服电话").apply { assertEquals(Intent.ACTION_DIAL, action) }.dataString)

        server.stop()
        val web = MockWebServer()
        web.useHttps(BackendServer.tls().socketFactory, false)
        // versionCode 1 is below the code of 28 that getAppVersionCode reports in
        // WebViewActivityTest, so the app reports it is up to date.
        web.enqueue(MockResponse().setBody("""{"code":200,"data":{"versionCode":1}}"""))
        web.start(InetAddress.getByName("127.0.0.1"), 8080)
        try {
            Thread.sleep(310)
            setting.findViewById<View>(R.id.check_app_version_tv).performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == "已经是最新版本，无需升级" }
        } finally {
            web.shutdown()
        }
    }
}
