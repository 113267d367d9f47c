/*
 * Checks the home menu grid. A guest's five items lie in one five-column grid with the page
 * indicator hidden. Tapping an item that needs login shows a toast and opens the login page, while
 * tapping an open item opens its page and raises its saved click count. A staff menu of twelve
 * items switches to a two-row horizontal list with the indicator shown.
 */
package com.peltenor.qiaodaotraffic.module.home

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.startMain
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.modle.Child
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeMenuFragmentTest : AppTest() {

    private fun menu() = startMain().supportFragmentManager.findFragmentByTag("home")!!
        .childFragmentManager.findFragmentById(R.id.HomeMenuFragment) as HomeMenuFragment

    @Test
    fun fiveColumnGridOpensPagesAndCountsClicks() {
        val menu = menu()
        val list = menu.requireView().findViewById<RecyclerView>(R.id.category_rv)
        waitFor { list.childCount == 5 }
        assertEquals(5, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.GONE, menu.requireView().findViewById<View>(R.id.menuIndicator).visibility)
        val started = shadowOf(menu.requireActivity())

        // Item 0 needs a login, so a guest gets the toast and the login page instead of the item's
        // page.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 实时公交
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals("https://bus-mall.example:8080/#/UserLogin", started.nextStartedActivity.getStringExtra("web_url"))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 热门活动
        val page = started.nextStartedActivity
        assertEquals("https://webapp.transit.example:8080/#/HotEvents", page.getStringExtra("web_url"))
        assertEquals("热门活动", page.getStringExtra("key_title"))
        // The whole menu is stored as JSON, with each item's sort holding its click count. Only
        // the opened item rose from 0 to 1; the refused tap was not counted.
        val saved: List<Child> = Gson().fromJson(DataUtils.getUData("home_menu_data"), object : TypeToken<List<Child>>() {}.type)
        assertEquals(listOf(0, 1, 0, 0, 0), saved.map { it.sort })
    }

    @Test
    fun moreThanTenIsTwoRowListWithIndicator() {
        login(STAFF)
        val menu = menu()
        val list = menu.requireView().findViewById<RecyclerView>(R.id.category_rv)
        // Above ten items, spanCount becomes the number of rows rather than columns, because the
        // layout turns horizontal.
        waitFor { list.adapter!!.itemCount == 12 }
        val rows = list.layoutManager as GridLayoutManager
        assertEquals(2, rows.spanCount)
        assertEquals(RecyclerView.HORIZONTAL, rows.orientation)
        assertEquals(View.VISIBLE, menu.requireView().findViewById<View>(R.id.menuIndicator).visibility)
    }
}
