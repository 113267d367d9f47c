/*
 * Tests the bus dispatch and schedule cards on the home screen, which sit in one child fragment
 * holding two pages. A staff user sees today's dispatch and schedule once the login event is sent.
 * A passenger gets neither page. A staff user whose card has no duty rows keeps the cards hidden,
 * while the dispatch page shows its empty layout.
 */
package com.peltenor.qiaodaotraffic.module.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peltenor.baseutil.utils.AppEvent
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.startMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

class HomeBusASFragmentTest : AppTest() {

    private fun cards(): Fragment {
        val main = startMain()
        return main.supportFragmentManager.findFragmentByTag("home")!!.childFragmentManager.findFragmentById(R.id.homeBusASFragment)!!
    }

    /**
     * Finds the first child page of the given class and returns its view, or null when no such
     * page was added.
     */
    private fun Fragment.page(type: Class<*>) = childFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.requireView()

    /**
     * Joins the text of the given TextViews with single spaces, in the order the ids are passed.
     */
    private fun View.texts(vararg ids: Int) = ids.joinToString(" ") { findViewById<TextView>(it).text }

    @Test
    fun staffSeesTodaysDispatchAndScheduleAfterLogin() {
        val cards = cards()
        assertEquals(View.GONE, cards.requireView().visibility)
        login(STAFF)
        AppEvent.sendAction(AppEvent.ACTION_LOGIN)
        // Waiting for a schedule cell shows that the schedule data has arrived before the dispatch
        // page is read.
        waitFor { cards.page(BusScheduleFragment::class.java)?.texts(R.id.row6_2) == "东部客运站" }
        val dispatch = cards.page(BusAssigningFragment::class.java)!!
        waitFor { dispatch.texts(R.id.line_road_tv) != "" }
        assertEquals(View.VISIBLE, cards.requireView().visibility)
        // The expected date comes from the device clock, so the assertion holds on any day.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()) + " 06:30 1路 王师傅 B-1024",
            dispatch.texts(R.id.date_tv, R.id.time_tv, R.id.line_road_tv, R.id.worker_name_tv, R.id.bus_number_tv))
        assertEquals("1路 06:45:00 待发车", cards.page(BusScheduleFragment::class.java)!!.texts(R.id.row1_2, R.id.row2_2, R.id.row3_2))
        dispatch.findViewById<View>(R.id.content_view).performClick()
        assertEquals("https://transit-erp.example:8080/#/BusScheduling",
            shadowOf(cards.requireActivity()).nextStartedActivity.getStringExtra("web_url"))
        // Tapping the schedule header is expected to switch pages and hide the dispatch page.
        cards.requireView().findViewById<View>(R.id.bus_schedule_ll).performClick()
        idle(0.1)
        assertEquals(View.GONE, dispatch.visibility)
    }

    @Test
    fun hiddenForPassengerAndForStaffWithoutDuty() {
        login(USER)
        val passenger = cards()
        assertEquals(View.GONE, passenger.requireView().visibility)
        assertEquals(null, passenger.page(BusAssigningFragment::class.java))

        login(STAFF)
        // Replaces C1001 in the saved user info with C9999, for which no duty rows are expected.
        SPUtil.put("userInfo", SPUtil.get("userInfo", "").toString().replace("C1001", "C9999"))
        val free = cards()
        // The cards may start visible, so the test waits for the data to load and hide them.
        waitFor { free.requireView().visibility == View.GONE }
        assertEquals(View.VISIBLE, free.page(BusAssigningFragment::class.java)!!.findViewById<View>(R.id.empty_layout).visibility)
    }
}
