/*
 * Shared base for the Robolectric tests. Before each test it starts a new BackendServer and resets
 * state held in process-wide singletons, and after the test it stops the server. login, waitFor
 * and idle give subclasses a logged-in user and a way to advance the main looper while background
 * requests get real time to finish.
 */
package com.peltenor.qiaodaotraffic

import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.BackendServer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.data.AppDataBase
import com.peltenor.qiaodaotraffic.modle.RequestBean
import com.peltenor.qiaodaotraffic.modle.UserEntity
import com.peltenor.qiaodaotraffic.utils.UserUtil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * 测试的共同部分：每个测试起一个服务端替身（stubs/backend），清掉上个测试留在单例里的数据
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own server object.
     */
    protected val server = BackendServer()

    @Before
    fun startServer() {
        server.start()
        // SPUtil、AppDataBase 和 LocalBroadcastManager 是进程里的单例，测试之间要清掉
        SPUtil.clear()
        AppDataBase.varDBName = null
        // Reflection clears LocalBroadcastManager's static instance, so the next getInstance
        // builds a new manager with no receivers left from the previous test.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** 用服务端的 checkUser 取回 token 对应的用户并保存，和网页登录后保存的一样 */
    protected fun login(token: String) {
        val request = Request.Builder().url("https://mall.example:8080/api/user/checkUser")
            .addHeader("bst-app-token", token).post(FormBody.Builder().build()).build()
        // This is a blocking call on the test thread, not on the main looper. The reply must
        // contain data, or the !! on the next lines throws.
        val json = OkHttpClient().newCall(request).execute().body()!!.string()
        val bean: RequestBean<UserEntity> = Gson().fromJson(json, object : TypeToken<RequestBean<UserEntity>>() {}.type)
        UserUtil.saveUserInfo(bean.data!!)
    }

    /** 主线程一直跑（给后台网络请求留真实时间），直到 done 成立；最多 seconds 秒 */
    protected fun waitFor(seconds: Double = 10.0, done: () -> Boolean) {
        // Each of the seconds*50 rounds advances 20 ms of simulated time and then sleeps 20 ms of
        // real time, so the default 10 s gives 500 rounds. done is checked right after each
        // advance.
        repeat((seconds * 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("等了 $seconds 秒还没有完成")
    }

    /** 主线程跑 seconds 秒（模拟时间），期间的后台请求也有真实时间完成 */
    protected fun idle(seconds: Double) {
        // Each tenth of a simulated second comes with 30 ms of real sleep, so idle(0.1) is one
        // round.
        repeat((seconds * 10).toInt()) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    companion object {
        const val STAFF = "staff-token-1001"
        const val USER = "user-token-2001"
    }
}
