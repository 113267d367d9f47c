/*
 * Tests the http builder function against a local MockWebServer. It checks that JSON, form and
 * multipart upload requests all carry the saved token header, and that a missing network is
 * reported through fail. It also checks how response codes are routed to success, fail,
 * failWithCode and the token-expired event.
 */
package com.peltenor.qiaodaotraffic.http

import android.content.Context
import android.net.ConnectivityManager
import com.peltenor.baseutil.utils.AppEvent
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.AppTest
import okhttp3.FormBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress

class HttpKtTest : AppTest() {
    private val mock = MockWebServer()
    /**
     * A getter rather than a stored value because mock.url may only be read after the server has
     * started.
     */
    private val api get() = mock.url("/api").toString()

    @Before
    fun startMock() {
        // The fake backend from AppTest is stopped before the mock binds port 8080 on the loopback
        // address.
        server.stop()
        mock.start(InetAddress.getByName("127.0.0.1"), 8080)
    }

    @After
    fun stopMock() = mock.shutdown()

    @Test
    fun jsonFormAndUploadCarryTheToken() {
        SPUtil.put("token", "t-9")
        // One queued answer per request below; takeRequest then returns the requests in the order
        // they were sent.
        repeat(3) { mock.enqueue(MockResponse().setBody("{\"code\":200}")) }
        val answers = mutableListOf<String>()
        http { url = api; body = JSONObject().put("a", 1); success = { answers += it } }
        var got = mock.takeRequest()
        assertEquals("t-9", got.getHeader("bst-app-token"))
        assertTrue(got.getHeader("Content-Type")!!.startsWith("application/json"))
        assertEquals("{\"a\":1}", got.body.readUtf8())

        http {
            url = api
            parameterBody = FormBody.Builder().add("k", "值").build()
            // Extra headers are sent alongside the token header, not in place of it.
            headers.add("x-page" to "2")
            success = { answers += it }
        }
        got = mock.takeRequest()
        assertEquals("t-9", got.getHeader("bst-app-token"))
        assertEquals("2", got.getHeader("x-page"))
        // The form value is UTF-8 percent-encoded in the body.
        assertEquals("k=%E5%80%BC", got.body.readUtf8())

        val pic = File.createTempFile("pic", ".jpg").apply { writeText("jpeg-bytes") }
        http {
            url = api
            files = mutableListOf(pic)
            filesKey = "file"
            paramters = mutableMapOf("folder" to 7)
            success = { answers += it }
        }
        got = mock.takeRequest()
        assertEquals("t-9", got.getHeader("bst-app-token"))
        val parts = got.body.readUtf8()
        assertTrue(parts.contains("name=\"file\"; filename=\"${pic.name}\"") && parts.contains("jpeg-bytes"))
        // Non-file entries of paramters go in as plain form-data parts. The Int 7 is expected as
        // its decimal text.
        assertTrue(parts.contains("name=\"folder\"") && parts.contains("\r\n\r\n7\r\n"))
        // Callbacks arrive asynchronously, so the three success answers are awaited only after all
        // requests have been checked.
        waitFor { answers.size == 3 }

        val net = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no network the call must fail at once. The message is read right after the call
        // without waiting, so it is expected synchronously.
        shadowOf(net).clearAllNetworks()
        http { url = api; fail = { answers += it } }
        assertEquals("网络未连接，请检查网络设置！", answers.last())
    }

    @Test
    fun codesGoToSuccessFailAndTokenEvent() {
        val expired = mutableListOf<String>()
        // Records each token-expired message passed to this listener.
        object : AppEvent() {
            override fun onTokenOutDate(msg: String) { expired += msg }
        }.register(RuntimeEnvironment.getApplication())
        fun call(answer: String, autoLogin: Boolean = false): List<String> {
            mock.enqueue(MockResponse().setBody(answer))
            val got = mutableListOf<String>()
            http {
                url = api
                isAutoLogin = autoLogin
                success = { got += it }
                fail = { got += "fail $it" }
                failWithCode = { msg, code -> got += "$code $msg" }
            }
            waitFor { got.isNotEmpty() }
            // A short idle after the first callback, so that a second callback such as
            // failWithCode is also collected.
            idle(0.1)
            return got
        }
        assertEquals(listOf("{\"code\":200}"), call("{\"code\":200}"))
        // Codes 401, 402 and 602 all give the same fail text and one token event each, so three
        // messages are collected.
        for (code in listOf(401, 402, 602)) assertEquals(listOf("fail 用户失效"), call("{\"code\":$code,\"msg\":\"已过期\"}"))
        assertEquals(listOf("已过期", "已过期", "已过期"), expired)
        // With isAutoLogin set, the same 401 still fails but sends no token event, so the count
        // stays at 3.
        assertEquals(listOf("fail 用户失效"), call("{\"code\":401,\"msg\":\"已过期\"}", autoLogin = true))
        assertEquals(3, expired.size)
        // Other codes call both fail and failWithCode with the server's msg.
        assertEquals(listOf("fail 余额不足", "500 余额不足"), call("{\"code\":500,\"msg\":\"余额不足\"}"))
        // A body that is not JSON gives the request-error text.
        assertEquals(listOf("fail 请求错误"), call("<html>"))
        // JSON without a code gives the request-failed text, even when msg says success.
        assertEquals(listOf("fail 请求失败"), call("{\"msg\":\"成功\"}"))
    }
}
