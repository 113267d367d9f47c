/*
 * Exercises the home fragment hosted by the main activity: its notice banner, the count of top
 * menu items, the unread-message dot, and where the message icon leads for a guest versus a
 * logged-in user. It also checks that each LocationUtils request reaches only its own listener. It
 * further checks that BaseFragment's loading dialog, reached by reflection, leaves no dialog
 * showing after two shows and one dismiss.
 */
package com.peltenor.qiaodaotraffic.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocationListener
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivity
import com.peltenor.qiaodaotraffic.activity.WebViewActivity
import com.peltenor.qiaodaotraffic.activity.startMain
import com.peltenor.qiaodaotraffic.utils.LocationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

class HomePageFragmentTest : AppTest() {

    /**
     * Starts a fresh main activity on each call, so after a login the fragment is rebuilt and
     * reads the new user state.
     */
    private fun home() = startMain().supportFragmentManager.findFragmentByTag("home") as HomePageFragment

    @Test
    fun noticesMenuUnreadDotAndLoginClick() {
        val home = home()
        val guest = home.requireView()
        val banner = guest.findViewById<ViewGroup>(R.id.tv_banner)
        // Waits for both loads together: three banner notices and five top menu items.
        waitFor { banner.childCount == 3 && guest.findViewById<RecyclerView>(R.id.top_category_rv).adapter!!.itemCount == 5 }
        assertEquals("1路首班车时间调整", (banner.getChildAt(0) as TextView).text.toString())
        assertEquals(View.GONE, guest.findViewById<View>(R.id.homepage_unread_v).visibility)
        // As a guest, the message icon leads to the web login page instead of the message list.
        guest.findViewById<View>(R.id.top_warning_iv).performClick()
        val toLogin = shadowOf(home.requireActivity()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, toLogin.component!!.className)
        assertEquals("https://webapp.transit.example:8080/#/UserLogin", toLogin.getStringExtra("web_url"))

        login(USER)
        // A new activity is needed because the first fragment still shows the guest state.
        val again = home()
        val user = again.requireView()
        waitFor { user.findViewById<View>(R.id.homepage_unread_v).visibility == View.VISIBLE }
        user.findViewById<View>(R.id.top_warning_iv).performClick()
        val next = shadowOf(again.requireActivity()).nextStartedActivity
        assertEquals(PersonalMessageActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun eachLocationRequestAnswersOnlyItsOwnCaller() {
        val answers = mutableListOf<String>()
        // The first request must be answered before the second is made. The final list then shows
        // that each listener was called exactly once, so neither answer reached the other caller.
        LocationUtils.instance()!!.requestLocation(BDLocationListener { answers += "上一个首页" })
        waitFor { answers.isNotEmpty() }
        LocationUtils.instance()!!.requestLocation(BDLocationListener { answers += "这个首页" })
        waitFor { "这个首页" in answers }
        assertEquals(listOf("上一个首页", "这个首页"), answers)
    }

    @Test
    fun aSecondLoadingDialogClosesTheFirst() {
        val home = home()
        // showLoadingDialog is not public, so it is made accessible and invoked by reflection.
        val show = BaseFragment::class.java.getDeclaredMethod("showLoadingDialog", String::class.java).apply { isAccessible = true }
        show.invoke(home, "加载中")
        // It is shown twice before a single dismiss. If the second call left the first dialog
        // open, that dialog would still be showing at the check below.
        show.invoke(home, "加载中")
        BaseFragment::class.java.getDeclaredMethod("dismissLoadingDialog").apply { isAccessible = true }.invoke(home)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }
}
