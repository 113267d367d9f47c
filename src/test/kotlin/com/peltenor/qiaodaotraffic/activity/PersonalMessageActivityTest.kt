/*
 * Exercises PersonalMessageActivity end to end: a first page of 20 messages and a second page
 * loaded on scroll. It also covers opening a message in WebViewActivity, deleting one by long
 * press, refreshing, and clearing the unread count on stop. The companion's helpers are shared
 * with the other message-list tests. pull and arrive use reflection to reach a private listener
 * field and the backend's data object, so renaming those fields breaks every test that uses them.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.BackendServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.modle.MessageBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

class PersonalMessageActivityTest : AppTest() {

    @Test
    fun pagesOpensAndDeletesMessages() {
        login(USER)
        // A non-zero unread count is seeded so the final check can see it reset to 0.
        SPUtil.put("unReadCount", 5)
        val screen = Robolectric.buildActivity(PersonalMessageActivity::class.java).setup()
        val activity = screen.get()
        val list = activity.findViewById<RecyclerView>(R.id.personal_message_arv)
        waitFor { list.adapter!!.itemCount == 20 }
        // 第二页从第一页最早的一条往前接
        list.swipeToEnd()
        // Only one more row arrives, and distinctBy confirms it does not repeat anything from the
        // first page.
        waitFor { list.adapter!!.itemCount == 21 }
        assertEquals("系统通知 1", list.rowAt(20).title())
        assertEquals(21, activity.data.distinctBy { it.msgId }.size)

        val first = list.rowAt(0)
        assertEquals("系统通知 21", first.title())
        // Tapping a row opens the message detail page in WebViewActivity, with the msgId in the
        // query of the URL's hash part.
        first.performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://webapp.transit.example:8080/#/MessageDetail?msgId=m2021", web.getStringExtra("web_url"))

        // A long press asks for confirmation. The positive button deletes the row, and idle lets
        // the deletion run.
        first.performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0.1)
        waitFor { list.adapter!!.itemCount == 20 }
        // 服务端也删了：刷新后第一条是下一条；打开后才到的消息排在最前
        server.arrive("u2001", MessageBean("m2022", System.currentTimeMillis() - 1, title = "系统通知 22", msgType = "SYSTEM"))
        activity.findViewById<SwipeRefreshLayout>(R.id.personal_message_srl).pull()
        // After refresh the list is back to 20 rows. The new message is in front and the deleted
        // m2021 is gone, so 发车提醒 20 comes second.
        waitFor { activity.data.size == 20 }
        assertEquals(listOf("系统通知 22", "发车提醒 20"), listOf(list.rowAt(0).title(), list.rowAt(1).title()))
        // 看过我的消息，首页的未读点消失
        screen.stop()
        assertEquals(0, SPUtil.get("unReadCount", 5))
    }

    companion object {
        // 消息列表页共用（发车提醒、消息分类页）
        /** 下拉刷新：调用页面设给 SwipeRefreshLayout 的监听，和手势拉下后一样 */
        fun SwipeRefreshLayout.pull() {
            // Reads SwipeRefreshLayout's private mListener field and calls onRefresh directly,
            // without setting the layout's refreshing state.
            val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (field.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        }

        /** 滚到第 position 条，返回这一行 */
        fun RecyclerView.rowAt(position: Int): View {
            scrollToPosition(position)
            // Idling the main looper for 100 ms lets layout run so the view holder exists; the !!
            // fails the test if the row is still not bound.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            return findViewHolderForAdapterPosition(position)!!.itemView
        }

        /** 手指把列表推到底，最后一条露出来时加载更多 */
        fun RecyclerView.swipeToEnd() {
            // A very large offset pushes the list to its end in one call.
            scrollBy(0, 100_000)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        fun View.title() = findViewById<TextView>(R.id.bus_message_title_tv).text.toString()

        /** 服务端收到一条新消息 */
        fun BackendServer.arrive(userId: String, msg: MessageBean) {
            // Reflects into BackendServer's private data field and appends the message as JSON to
            // the user's array under messages. The call throws if no array exists yet for that
            // userId.
            val data = BackendServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(this) as JsonObject
            data.getAsJsonObject("messages").getAsJsonArray(userId).add(Gson().toJsonTree(msg))
        }
    }
}
