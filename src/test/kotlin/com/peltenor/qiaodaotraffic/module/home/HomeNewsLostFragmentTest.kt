/*
 * Checks the news and lost-and-found block on the home screen. Both pages are child fragments of
 * that block, and each lists its five newest records. Tapping a record opens its detail page, and
 * the more link opens the full list of whichever tab is selected.
 */
package com.peltenor.qiaodaotraffic.module.home

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.startMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeNewsLostFragmentTest : AppTest() {

    @Test
    fun tabsShowFiveNewestAndOpenTheirPages() {
        val main = startMain()
        val home = main.supportFragmentManager.findFragmentByTag("home")!!.childFragmentManager
        // 两个分页挂在这一块自己的 childFragmentManager 下
        val pages = home.findFragmentById(R.id.newsLostFragment)!!.childFragmentManager
        fun list(page: Fragment) = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val news = list(pages.fragments.first { it is HomeNewsFragment })
        val lost = list(pages.fragments.first { it is HomeLostFragment })
        // The lost page is not shown yet and may have no laid-out children, so it is checked by
        // adapter count instead.
        waitFor { news.childCount == 5 && lost.adapter?.itemCount == 5 }
        // Each call consumes the next started activity, so calls must match clicks one for one.
        fun opened() = shadowOf(main).nextStartedActivity.getStringExtra("web_url")
        assertEquals("新能源公交车投入2路运营", news.getChildAt(0).findViewById<TextView>(R.id.titleTv).text)
        news.getChildAt(0).performClick()
        // The news detail URL carries the article id as a query parameter.
        assertEquals("https://mall.transit.example:8080/#/BusNewsDetail?articleId=a6", opened())
        val tab = home.findFragmentById(R.id.newsLostFragment)!!.requireView()
        tab.findViewById<TextView>(R.id.more_date_tv).performClick()
        assertEquals("https://transit-mall.example:8080/#/BusNews", opened())

        tab.findViewById<TextView>(R.id.lost_tab).performClick()
        // Gives the tab switch time to lay out the lost list before its children are read.
        idle(0.1)
        assertEquals(5, lost.childCount)
        assertEquals("钥匙一串", lost.getChildAt(1).findViewById<TextView>(R.id.titleTv).text)
        lost.getChildAt(1).performClick()
        assertEquals("https://mall.transit.example:8080/#/LostFound", opened())
        // With the lost tab selected, the same more link now opens the lost-and-found list.
        tab.findViewById<TextView>(R.id.more_date_tv).performClick()
        assertEquals("https://transit-mall.example:8080/#/LostFound", opened())
    }
}
