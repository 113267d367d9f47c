package com.peltenor.qiaodaotraffic.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Camera
import android.util.Base64
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast

class ScanCodeActivityTest : AppTest() {

    private fun launch(): ScanCodeActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(ScanCodeActivity::class.java).setup().get()
    }

    /**
     * Base64.NO_WRAP keeps the encoded JSON on one line, so the code has no line breaks.
     */
    private fun payCode(json: String) = "bstpay://" + Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)

    @Test
    fun staffScanOpensPayConfirmAndReturnsResult() {
        login(STAFF)
        // Registers a back-facing camera 0 so there is a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val scan = launch()
        val code = payCode("""{"carteenCode":"CT01","amount":1250,"cardReaderCode":"R7"}""")
        // 摄像头 640x480 的预览帧（亮度在前），二维码在中间
        val qr = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 480, 480)
        // A 640x480 frame is 640*480 luminance bytes followed by half as many chroma bytes,
        // 460,800 bytes in all. -1 is 0xFF, which is white luminance.
        val frame = ByteArray(640 * 480 * 3 / 2) { -1 }
        // Dark modules are written as 0 into the luminance rows, shifted right by 80 so the
        // 480-wide code sits in the centre. For example, module (x=0, y=0) lands at index 80 and
        // (x=0, y=1) at 720.
        for (y in 0 until 480) for (x in 0 until 480) if (qr[x, y]) frame[y * 640 + 80 + x] = 0
        // The frame is fed again on every poll until the scan has been handled and the activity is
        // finishing.
        waitFor { scan.findViewById<ZXingView>(R.id.zxingview).onPreviewFrame(frame, null); scan.isFinishing }
        val page = shadowOf(scan).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The three JSON fields become query parameters in the same order as in the JSON.
        assertEquals("https://shop.example:8080/#/PayConfirm?carteenCode=CT01&amount=1250&cardReaderCode=R7", page.getStringExtra("web_url"))
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals(code, shadowOf(scan).resultIntent.getStringExtra("RESULT_DATA_KEY"))
    }

    @Test
    fun cameraIsReleasedWhileAwayAndReopensOnReturn() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(ScanCodeActivity::class.java).setup()
        // Reads QRCodeView's private camera field; null means no camera is held.
        val field = QRCodeView::class.java.getDeclaredField("camera").apply { isAccessible = true }
        fun camera() = field.get(screen.get().findViewById(R.id.zxingview)) as Camera?
        waitFor { camera() != null }
        val first = camera()!!
        screen.pause().stop()
        idle(0.1)
        // The camera taken on start must be released once the screen is paused and stopped, and a
        // camera must be held again after restart and resume.
        assertTrue(shadowOf(first).isReleased)
        screen.restart().resume()
        waitFor { camera() != null }
    }

    @Test
    fun scanResultRouting() {
        // 扫码结果交给页面设在扫码控件上的回调，和摄像头识别出来时一样
        fun scan(result: String?) = launch().also {
            // Each call builds a new activity, so every case starts from a fresh screen while the
            // login state carries over.
            val delegate = QRCodeView::class.java.getDeclaredField("delegate").apply { isAccessible = true }
            (delegate.get(it.findViewById(R.id.zxingview)) as QRCodeView.Delegate).onScanQRCodeSuccess(result)
        }
        // 装了微信和支付宝
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Each app gets a launcher activity so the package manager can resolve it.
        for (pkg in listOf("com.tencent.mm", "com.eg.android.AlipayGphone")) {
            pm.addActivityIfNotPresent(ComponentName(pkg, "$pkg.Main"))
            pm.addIntentFilterForActivity(ComponentName(pkg, "$pkg.Main"), IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val pay = payCode("""{"carteenCode":"CT01"}""")

        // A null result shows a toast and keeps the scanner open; no one is logged in at this
        // point.
        var screen = scan(null)
        assertEquals("未检测扫描结果", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        login(USER)
        // A logged-in user without staff rights is refused, and nothing is started.
        screen = scan(pay)
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(screen).nextStartedActivity)

        login(STAFF)
        screen = scan(pay)
        assertEquals("https://shop.example:8080/#/PayConfirm?carteenCode=CT01", shadowOf(screen).nextStartedActivity.getStringExtra("web_url"))
        // 前缀后面不是付款信息：提示，页面不关
        screen = scan(payCode("carteenCode=CT01"))
        assertEquals("无效的付款码", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        screen = scan("wxp://f2f0Abc")
        val wechat = shadowOf(screen).nextStartedActivity
        assertEquals("com.tencent.mm", wechat.component!!.packageName)
        assertTrue(wechat.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false))
        assertTrue(screen.isFinishing)

        screen = scan("HTTPS://QR.ALIPAY.COM/fkx1")
        val alipay = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, alipay.action)
        assertTrue(alipay.dataString!!.startsWith("alipayqr://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=HTTPS%3A%2F%2FQR.ALIPAY.COM%2Ffkx1"))
        assertTrue(screen.isFinishing)
    }
}
