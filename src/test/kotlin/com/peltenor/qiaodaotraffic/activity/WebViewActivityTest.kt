/*
 * Tests WebViewActivity's JavaScript bridge and link handling. call reaches the object registered
 * as _dsbridge the way page script does, wrapping the argument with a callback stub. request
 * builds a main-frame GET with a user gesture, for driving shouldOverrideUrlLoading. Each test
 * opens a page with open, which also registers an AppEvent that counts login events. closePage
 * checks that the bridge's closePage finishes with RESULT_OK and returns its argument as the
 * result data.
 */
package com.peltenor.qiaodaotraffic.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import cn.jpush.android.api.JPushInterface
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.peltenor.baseutil.utils.AppEvent
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.utils.UserUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** 像页面那样调桥：_dsbridge.call(方法, {"data":参数,"_dscbstub":"cb"}) */
internal fun WebView.call(method: String, data: String = "null"): String {
    // getMethod finds only public methods, so call must stay public on the bridge object; its
    // synchronous answer comes back as a string.
    val bridge = shadowOf(this).getJavascriptInterface("_dsbridge")
    return bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        .invoke(bridge, method, """{"data":$data,"_dscbstub":"cb"}""") as String
}

/** 页面里点的链接 */
internal fun request(url: String) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = mapOf<String, String>()
}

class WebViewActivityTest : AppTest() {
    private lateinit var page: WebViewActivity
    private lateinit var web: WebView
    /**
     * Counts onLogin events from the registered AppEvent; it starts at 0 in each test because
     * JUnit makes a new instance per test.
     */
    private var logins = 0

    private fun open(url: String) {
        // open may be called twice in one test; page, web and the listener are replaced each time.
        page = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("web_url", url)).setup().get()
        web = page.findViewById(R.id.web_view)
        object : AppEvent() {
            override fun onLogin() { logins++ }
        }.register(page)
    }

    private fun closePage(data: String) {
        web.call("closePage", data)
        // idle lets a posted finish run before the checks.
        idle(0.1)
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(data, shadowOf(page).resultIntent.getStringExtra(WebViewActivity.RESULT_DATA_KEY))
    }

    @Test
    fun loginPageSavesUserAndClosesWithLogin() {
        val url = "https://bus-mall.example:8080/#/UserLogin"
        open(url)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The page is loaded with a Referer header.
        assertEquals("http://referer.example", shadowOf(web).lastAdditionalHttpHeaders["Referer"])
        web.call("saveData", """{"key":"token","value":"$USER"}""")
        // userInfo is passed as a JSON object rather than a string, and UserUtil then reports
        // userId u2001.
        web.call("saveData", """{"key":"userInfo","value":{"userId":"u2001"}}""")
        // getData answers synchronously in the shape {code, data}, with code 0.
        assertEquals("""{"code":0,"data":"$USER"}""", web.call("getData", "\"token\""))
        assertEquals("u2001", UserUtil.getUserInfo()!!.userId)
        JPushInterface.init(page)
        // JPush is initialised here so a registration id is available to compare.
        assertTrue(web.call("getRegistrationId").contains(JPushInterface.getRegistrationID(page)))
        assertEquals("""{"code":0,"data":28}""", web.call("getAppVersionCode"))
        closePage("""{"isLoginSuccess":true}""")
        // Exactly one login event is sent, because the closing data has isLoginSuccess true.
        assertEquals(1, logins)
    }

    @Test
    fun deleteDataLogsOutAndCloseWithoutLoginSendsNoEvent() {
        login(USER)
        open("https://webapp.transit.example:8080/#/Setting")
        web.call("deleteData", "\"token\"")
        // Deleting the token through the bridge logs the user out.
        assertFalse(UserUtil.isLogin())
        closePage("{}")
        // Closing without isLoginSuccess sends no login event.
        assertEquals(0, logins)
    }

    @Test
    fun selectedPicturesAreUploadedAndAnsweredTogether() {
        open("https://webapp.transit.example:8080/#/Feedback")
        web.call("selectPics")
        // selectPics starts the image picker for a result.
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(ImageGridActivity::class.java.name, pick.intent.component!!.className)
        // Each picked file holds its own name as text, so the downloaded bodies show which upload
        // they came from.
        val items = listOf("a.png", "b.png").map { ImageItem().apply { path = File(page.cacheDir, it).apply { writeText(it) }.path } }
        shadowOf(page).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, ArrayList(items)))
        // The test waits until the evaluated script contains upload URLs, then strips escaping
        // backslashes before matching them.
        waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("upload.example") == true }
        val urls = Regex("https://upload.example:8080/file/\\w+\\.png").findAll(shadowOf(web).lastEvaluatedJavascript.replace("\\", ""))
        val files = urls.map { OkHttpClient().newCall(Request.Builder().url(it.value).build()).execute().body()!!.string() }
        // Both files come back from their URLs; the results are compared as a set, so order does
        // not matter.
        assertEquals(setOf("a.png", "b.png"), files.toSet())
    }

    @Test
    fun payLinksOpenWechatOrAlipayElseToast() {
        open("https://webapp.transit.example:8080/#/Pay")
        val client = shadowOf(web).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(web, request("weixin://wap/pay?prepayid=1")))
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).nextStartedActivity.dataString)
        assertTrue(client.shouldOverrideUrlLoading(web, request("alipays://platformapi/startApp")))
        assertEquals("alipays://platformapi/startApp", shadowOf(page).nextStartedActivity.dataString)
        // An ordinary https link on the app's own host returns false and is left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://webapp.transit.example:8080/#/PayResult")))
        // The payment page link is claimed and loaded into this WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://wx.tenpay.com/cgi-bin/pay")))
        assertEquals("https://wx.tenpay.com/cgi-bin/pay", shadowOf(web).lastLoadedUrl)
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // Alipay link now leads to the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        client.shouldOverrideUrlLoading(web, request("alipays://platformapi/startApp"))
        assertEquals("该手机没有安装支付宝", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun otherPagesOpenInBrowserNotHere() {
        open("https://webapp.transit.example:8080/#/HotEvents")
        val link = "http://webapp.transit.example:8080/#/LostFound"
        // An http link to another page on the app's host goes to an external ACTION_VIEW instead
        // of loading here.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request(link)))
        assertEquals(Intent.ACTION_VIEW to link, shadowOf(page).nextStartedActivity.let { it.action to it.dataString })
        // An address outside these hosts opens in the browser right away, and the activity
        // finishes.
        open("https://www.example.org/")
        assertTrue(page.isFinishing)
        assertEquals("https://www.example.org/", shadowOf(page).nextStartedActivity.dataString)
    }
}
