/*
 * Tests the bus reminder list. Reminders are inserted straight into the DAO, and the activity is
 * opened to check what its RecyclerView shows. The tests cover newest-first order,
 * pull-to-refresh, deletion by long press, paging 30 rows at a time and marking messages read.
 * pull, rowAt, swipeToEnd and title come from PersonalMessageActivityTest.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivityTest.Companion.pull
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivityTest.Companion.rowAt
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivityTest.Companion.swipeToEnd
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivityTest.Companion.title
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.adapter.BusMessageAdapter
import com.peltenor.qiaodaotraffic.data.AppDataBase
import com.peltenor.qiaodaotraffic.modle.MessageBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

class BusMessageActivityTest : AppTest() {
    /**
     * The DAO is fetched on each access rather than held in a field, so every use goes through the
     * current AppDataBase instance.
     */
    private val dao get() = AppDataBase.getInstance().busMessageDao()

    /** 推送来的发车提醒，createDate 为 time */
    private fun arrive(msgId: String, time: Long) =
        dao.insert(MessageBean(msgId, time, "1路将于06:45从火车站发车", "0", "发车提醒 $msgId", "DEPART"))

    private fun open(): RecyclerView =
        Robolectric.buildActivity(BusMessageActivity::class.java).setup().get().findViewById(R.id.bus_message_arv)

    @Test
    fun refreshesAndDeletesReminders() {
        // A reminder one minute old is stored before the screen opens, so it appears on the first
        // load.
        arrive("a", System.currentTimeMillis() - 60_000)
        val list = open()
        assertEquals(1, list.adapter!!.itemCount)
        // 打开后才到的提醒，刷新后出现在最前
        arrive("b", System.currentTimeMillis() - 1)
        (list.parent as SwipeRefreshLayout).pull()
        // b is newer than a, so it is listed first.
        assertEquals(listOf("发车提醒 b", "发车提醒 a"), listOf(list.rowAt(0).title(), list.rowAt(1).title()))

        list.rowAt(0).performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0.1)
        assertEquals(listOf("发车提醒 a"), (list.adapter as BusMessageAdapter).data.map { it.title })
        // Confirming the dialog removes b from both the adapter's data and the database.
        assertEquals(listOf("a"), dao.queryAllBusMessage(Long.MAX_VALUE).map { it.msgId })
    }

    @Test
    fun pagesThirtyAtATimeAndMarksThemRead() {
        val now = System.currentTimeMillis()
        // m0 is one minute old and m34 is 35 minutes old, so msgId order matches newest-first
        // order.
        repeat(35) { arrive("m$it", now - (it + 1) * 60_000L) }
        val list = open()
        val shown = (list.adapter as BusMessageAdapter).data
        assertEquals(30, shown.size)
        // After opening, an unread query for the value used in arrive returns nothing.
        assertTrue(dao.queryUnReadBusMessage("0").isEmpty())
        // 满 30 条才加载更多，接着最早的一条往前取
        list.swipeToEnd()
        // The second page holds the remaining 5 rows, appended to the same data list after the
        // first 30.
        assertEquals((0 until 35).map { "m$it" }, shown.map { it.msgId })
        list.swipeToEnd()
        assertEquals("发车提醒 m34", list.getChildAt(list.childCount - 1).title())
        // 不满 30 条就没有下一页了
        arrive("old", now - 3_600_000)
        list.rowAt(0)
        list.swipeToEnd()
        // The last page held only 5 rows, so no further load happens and old is not added.
        assertEquals(35, shown.size)
    }
}
