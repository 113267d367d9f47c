package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivityTest.Companion.rowAt
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivityTest.Companion.title
import com.peltenor.qiaodaotraffic.R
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
        assertEquals(listOf("m2020", "m2017", "m2014", "m2011", "m2008", "m2005", "m2002"), activity.data.map { it.msgId })
        assertEquals("发车提醒 20", list.rowAt(0).title())
    }
}
