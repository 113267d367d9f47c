/*
 * Drives the data tab of the main screen and checks its grouped entry list. A guest sees one
 * group, and tapping its second entry opens the web page activity. A staff login followed by the
 * login event grows the list to three groups, and logout followed by its event shrinks it back to
 * one.
 */
package com.peltenor.qiaodaotraffic.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.baseutil.utils.AppEvent
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.WebViewActivity
import com.peltenor.qiaodaotraffic.activity.startMain
import com.peltenor.qiaodaotraffic.utils.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DataFragmentTest : AppTest() {

    @Test
    fun groupsOpenEntriesAndReloadOnLoginAndLogout() {
        val main = startMain()
        main.findViewById<View>(R.id.data_guide).performClick()
        // Gives the tab switch time to finish before the fragment tagged data is looked up.
        idle(0.1)
        val groups = main.supportFragmentManager.findFragmentByTag("data")!!.requireView()
            .findViewById<RecyclerView>(R.id.company_data_rv)
        // Reads the title of each group row currently laid out, in order. Only attached children
        // count, so waitFor is called before this is relied on.
        fun titles() = (0 until groups.childCount).map { groups.getChildAt(it).findViewById<TextView>(R.id.group_title).text }
        waitFor { groups.childCount == 1 }
        assertEquals(listOf("出行服务"), titles())
        val entries = groups.getChildAt(0).findViewById<RecyclerView>(R.id.child_type_rv)
        assertEquals(5, entries.childCount)
        assertEquals("热门活动", entries.getChildAt(1).findViewById<TextView>(R.id.company_data_name_tv).text)
        entries.getChildAt(1).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals("https://webapp.transit.example:8080/#/HotEvents", next.getStringExtra("web_url"))

        login(STAFF)
        // Logging in alone is not relied on to refresh the list. The test also sends the login
        // action so the fragment reloads with the staff's groups.
        AppEvent.sendAction(AppEvent.ACTION_LOGIN)
        waitFor { groups.childCount == 3 }
        assertEquals(listOf("出行服务", "我的服务", "员工服务"), titles())
        UserUtil.logout(main)
        // As with login, the logout action is sent explicitly so the list falls back to the guest
        // group.
        AppEvent.sendAction(AppEvent.ACTION_LOGOUT)
        waitFor { groups.childCount == 1 }
    }
}
