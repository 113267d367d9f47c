/*
 * Runs the app the way a phone would and prints each screen and dialog with its visible texts. It
 * starts BackendServer, opens the launcher activity from the launch intent, clicks the dialog text
 * 同意, and waits up to 15 seconds for the start screen to open the next activity. It then opens
 * that activity and prints the activity it starts in turn. open, idle and show work together:
 * build the activity, let the main looper and the network run, then print and save a PNG under
 * target/screens. printed and screens persist across calls within the run.
 */
package com.peltenor.qiaodaotraffic

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * 启动 app（普通测试不跑它）：起服务端替身，像手机一样从启动 Intent 打开 app，打印每个打开的界面、对话框和上面的文字，
 * 截图存到 target/screens/。
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    /**
     * Set.add returns false for a dialog already printed, so the filter in open lists each dialog
     * only once.
     */
    private val printed = mutableSetOf<Dialog>()
    /**
     * Each screenshot takes the next number as a file-name prefix, so the files sort in the order
     * they were opened.
     */
    private var screens = 0

    @Test
    fun launch() {
        val server = BackendServer()
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val start = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            println("-> 点击 同意")
            find(ShadowDialog.getLatestDialog().window!!.decorView, "同意")!!.performClick()
            // open receives the intent the start screen launched. If 15 seconds pass without one,
            // the run fails with the message.
            val main = open(idle(15.0, start) ?: error("启动页没有打开下一个界面"))
            shadowOf(main).nextStartedActivity?.let { println("== 界面 ${it.component?.className} ${it.getStringExtra("web_url") ?: ""}") }
        } finally {
            // The server is stopped even when a step throws.
            server.stop()
        }
    }

    /** 像系统一样按 intent 打开界面，跑 5 秒后打印它和新弹出的对话框 */
    private fun open(intent: Intent): Activity {
        // The intent must carry an explicit component, otherwise !! throws before any activity is
        // built.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle(5.0)
        show("界面", type.simpleName, activity.window.decorView)
        ShadowDialog.getShownDialogs().filter { it.isShowing && printed.add(it) }
            .forEach { show("对话框", it.javaClass.simpleName, it.window!!.decorView) }
        return activity
    }

    /** 主线程跑 seconds 秒（每 0.1 秒留 50ms 真实时间给后台的网络请求）；from 打开了新界面就提前返回那个 Intent */
    private fun idle(seconds: Double, from: Activity? = null): Intent? {
        // There are seconds*10 rounds: 50 ms of real sleep each, then 100 ms of simulated looper
        // time, so 15.0 gives 150 rounds. return it inside the inline lets returns from idle
        // itself, as soon as from has started an activity.
        repeat((seconds * 10).toInt()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            from?.let { a -> shadowOf(a).nextStartedActivity?.let { return it } }
        }
        return null
    }

    private fun show(kind: String, name: String, root: View) {
        println("== $kind $name")
        texts(root).forEach { println("   $it") }
        // A view that was never laid out has width 0, and creating a 0-width Bitmap throws, so
        // such a view is only printed.
        if (root.width == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/${++screens}-$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   截图 $file")
    }

    /**
     * Texts are collected depth-first. Views that are not VISIBLE hide their whole subtree, and
     * blank texts are dropped.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * This returns the first TextView, depth-first, whose text equals text exactly. The sequence
     * stops at the first hit, and visibility is not checked.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
