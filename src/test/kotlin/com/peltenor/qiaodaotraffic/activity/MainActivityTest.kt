/*
 * Covers MainActivity's bottom tabs, where the mine tab leads for guests and for logged-in users,
 * the birthday greeting dialog, and what happens on an expired token. startMain presets the two
 * SPUtil flags so only the page's own dialogs appear. It must be called after login when a
 * logged-in page is wanted.
 */
package com.peltenor.qiaodaotraffic.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.utils.UserUtil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** 打开主页：权限说明已同意、引导已看过，只留下页面自己的对话框 */
fun startMain(): MainActivity {
    // Both keys must be set before the activity is built, because setup() runs onCreate at once.
    SPUtil.put("PermissionAgreement", true)
    SPUtil.put("first_load", false)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

class MainActivityTest : AppTest() {

    @Test
    fun tabsMineAndBirthdayGreeting() {
        val guest = startMain()
        guest.findViewById<View>(R.id.mine_guide).performClick()
        val toLogin = shadowOf(guest).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, toLogin.component!!.className)
        assertEquals("https://bus-mall.example:8080/#/UserLogin", toLogin.getStringExtra("web_url"))

        login(USER)
        val main = startMain()
        // The greeting dialog appears only after the page has loaded data, so the test waits for
        // it rather than checking right after setup.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("李乘客,示例运输公司祝您", dialog.findViewById<TextView>(R.id.birthday_info).text.toString())
        dialog.findViewById<View>(R.id.confirm_bt).performClick()
        waitFor { !dialog.isShowing }
        val request = Request.Builder().url("https://app.transit.example:8080/api/hbty/findMyHbtyInfo")
            .addHeader("bst-app-token", USER).post(FormBody.Builder().build()).build()
        // Confirming the greeting must change the backend: a direct request to findMyHbtyInfo with
        // the USER token no longer lists hb2001.
        assertFalse(OkHttpClient().newCall(request).execute().body()!!.string().contains("hb2001"))

        main.findViewById<View>(R.id.data_guide).performClick()
        // idle(0.1) lets the fragment transaction run. The home fragment is then hidden rather
        // than removed, and the data fragment is added.
        idle(0.1)
        assertTrue(main.supportFragmentManager.findFragmentByTag("home")!!.isHidden)
        assertTrue(main.supportFragmentManager.findFragmentByTag("data")!!.isAdded)
        // Sleeps past the 300 ms click guard; without it the next tab press would be ignored.
        Thread.sleep(310)
        main.findViewById<View>(R.id.mine_guide).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun expiredTokenLogsOutTheFrontScreen() {
        login(USER)
        // The stored token is overwritten with one the backend rejects.
        SPUtil.put("token", "expired-token")
        val main = startMain()
        // UserUtil.unLogin() becomes true once the app has handled the rejection, and the toast
        // and the login page launch follow from that handling.
        waitFor { UserUtil.unLogin() }
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals("https://bus-mall.example:8080/#/UserLogin", shadowOf(main).nextStartedActivity.getStringExtra("web_url"))
        // 首页随之按未登录刷新：游客的 5 个菜单
        waitFor { main.findViewById<RecyclerView>(R.id.top_category_rv).adapter!!.itemCount == 5 }
    }
}
