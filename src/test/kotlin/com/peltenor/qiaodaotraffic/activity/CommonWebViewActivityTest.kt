/*
 * Runs CommonWebViewActivity through one scenario under Robolectric. The URL from the web_url
 * extra is loaded into the WebView. The page's WebViewClient is then called directly to check how
 * links are routed and how the error overlay shows and hides. Last, the JavaScript bridge is
 * invoked through the shared WebView.call helper, and closing and destroying the page are checked.
 * All steps run in order on the same activity instance.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CommonWebViewActivityTest : AppTest() {

    @Test
    fun loadsPageOpensMailAndPhoneShowsErrorAndAnswersBridge() {
        login(USER)
        val url = "https://web.chelaile.net.cn/wwd/index?src=app_qingdaogongjiao1#!/linesearch"
        // setup() runs create, start and resume, so the first load has already happened before
        // lastLoadedUrl is read.
        val screen = Robolectric.buildActivity(CommonWebViewActivity::class.java, Intent().putExtra("web_url", url)).setup()
        val page = screen.get()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        // 链接由这里加载一次，网页自己不再加载；邮件、电话交给别的 app
        assertTrue(client.shouldOverrideUrlLoading(web, request("mailto:service@transit.example")))
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).nextStartedActivity.action)
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:96369")))
        val dial = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:96369", dial.action to dial.dataString)
        // An http(s) link is also claimed by the client (it returns true) and loaded into the same
        // WebView, so lastLoadedUrl moves to it.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://web.chelaile.net.cn/wwd/line")))
        assertEquals("https://web.chelaile.net.cn/wwd/line", shadowOf(web).lastLoadedUrl)

        // 加载失败后错误页一直显示，直到下一次加载成功
        val error = page.findViewById<View>(R.id.web_error_v)
        // The error callback comes before onPageFinished, and the overlay must still be visible
        // after that finish. Only a new onPageStarted followed by onPageFinished clears it.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url)
        client.onPageFinished(web, url)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("网络错误，请检查网络", page.findViewById<TextView>(R.id.web_error_tv).text)
        client.onPageStarted(web, url, null)
        client.onPageFinished(web, url)
        assertEquals(View.GONE, error.visibility)

        // The answer is checked in the last evaluated script, where the USER token must appear.
        web.call("getToken")
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains(USER))
        web.call("closePage", "{}")
        assertTrue(page.isFinishing)
        // Destroying the activity must also destroy its WebView.
        screen.destroy()
        assertTrue(shadowOf(web).wasDestroyCalled())
    }
}
