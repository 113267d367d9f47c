/*
 * Opens DepartMessageActivity with msgType DEPART and checks that its list holds only those
 * messages, in the expected order. It then checks that a message added to the backend after
 * opening shows at the top after a pull-to-refresh. The row, title, pull and arrive helpers come
 * from PersonalMessageActivityTest's companion.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivityTest.Companion.arrive
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivityTest.Companion.pull
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivityTest.Companion.rowAt
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivityTest.Companion.title
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.modle.MessageBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class DepartMessageActivityTest : AppTest() {

    @Test
    fun showsOnlyMessagesOfTheGivenType() {
        login(USER)
        val intent = Intent(RuntimeEnvironment.getApplication(), DepartMessageActivity::class.java).putExtra("msgType", "DEPART")
        val activity = Robolectric.buildActivity(DepartMessageActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.personal_message_arv)
        waitFor { list.adapter!!.itemCount > 0 }
        // Exactly these seven ids, in this order, must make up the data; any other messages the
        // backend holds for the user are left out.
        assertEquals(listOf("m2020", "m2017", "m2014", "m2011", "m2008", "m2005", "m2002"), activity.data.map { it.msgId })
        assertEquals("发车提醒 20", list.rowAt(0).title())
        // 打开后才到的提醒，刷新后出现在最前
        server.arrive("u2001", MessageBean("m2022", System.currentTimeMillis() - 1, title = "发车提醒 22", msgType = "DEPART"))
        activity.findViewById<SwipeRefreshLayout>(R.id.personal_message_srl).pull()
        // Eight is the seven earlier rows plus the new one, so a refresh must replace the list
        // rather than append a second copy of it.
        waitFor { activity.data.size == 8 }
        assertEquals("发车提醒 22", list.rowAt(0).title())
    }
}
