/*
 * Opens MessageDetailActivity by msgId. A known message fills the title, content and time, and an
 * unknown id shows the backend's error text as a toast.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import android.widget.TextView
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

class MessageDetailActivityTest : AppTest() {

    private fun open(msgId: String) = Robolectric.buildActivity(MessageDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity::class.java).putExtra("msgId", msgId)).setup().get()

    @Test
    fun showsTheMessageOrTheServerError() {
        login(USER)
        val detail = open("m2020")
        fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()
        waitFor { text(R.id.title_name_tv) == "发车提醒 20" }
        assertEquals("您关注的1路公交将于02:15从火车站发车", text(R.id.content_tv))
        // The expected text uses the same pattern in the JVM's default timezone, so the activity's
        // output must use that zone too.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(1716141600000)), text(R.id.time_tv))

        // This second activity is not kept; only its toast is checked.
        open("m9999")
        waitFor { ShadowToast.getTextOfLatestToast() == "消息不存在" }
    }
}
