package com.peltenor.qiaodaotraffic.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.util.Base64
import android.view.View
import androidx.core.content.ContextCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.google.gson.Gson
import com.peltenor.baseutil.BasePresenter
import com.peltenor.baseutil.common.log
import com.peltenor.baseutil.common.showToast
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.modle.BstPay
import com.peltenor.qiaodaotraffic.utils.UserUtil
import java.net.URLEncoder
import unnamed.MyStatusBarUtil

class ScanCodeActivity : BaseActivity<BasePresenter>() {
    override fun bindLayout(): Int  = R.layout.activity_scan_code

    override fun initWidgets() {
        setTitleBarText("扫一扫")
        // After permission is granted, the camera start and startSpot run on a new thread. On
        // denial, only a toast is shown and the camera stays off.
        requestPermission(
                arrayOf(Manifest.permission.CAMERA),
                { Thread { findViewById<ZXingView>(R.id.zxingview).startCamera(Camera.CameraInfo.CAMERA_FACING_BACK); findViewById<ZXingView>(R.id.zxingview).startSpot(); }.start() },
                { showToast("拒绝权限无法使用扫码功能") }
        )
    }

    override fun setListeners() {
        findViewById<ZXingView>(R.id.zxingview).setDelegate(object : QRCodeView.Delegate {
            override fun onScanQRCodeOpenCameraError() {
            }

            // Every path that returns early calls startSpot again, except the null result, because
            // the activity stays open and scanning would otherwise stay stopped.
            override fun onScanQRCodeSuccess(result: String?) {
                val scanResult = result
                    if (scanResult == null) {
                        showToast("未检测扫描结果")
                        return
                    }
                    // The bstpay prefix is tested first, so a bstpay text that also contains wxp
                    // or qr.alipay.com is still handled as a bstpay code.
                    if (scanResult.startsWith("bstpay://")) {
                        if (!UserUtil.isStaff()) {
                            showToast("暂无权限")
                            findViewById<ZXingView>(R.id.zxingview).startSpot()
                            return
                        }
                        val pay = try {
                            val bytes = Base64.decode(scanResult.replace("bstpay://", ""), Base64.DEFAULT)
                            val json: String = String(bytes, Charsets.UTF_8)
                            // The !! turns a null result from Gson, as for an empty JSON string,
                            // into an exception. That exception lands in the same catch as Base64
                            // and parse errors.
                            Gson().fromJson(json, BstPay::class.java)!!
                        } catch (e: Exception) {
                            showToast("无效的付款码")
                            findViewById<ZXingView>(R.id.zxingview).startSpot()
                            return
                        }
                        val intent = Intent(this@ScanCodeActivity, WebViewActivity::class.java)
                        val sb = StringBuilder("https://shop.example:8080/#/PayConfirm")
                        sb.append("?carteenCode=${pay.carteenCode}")
                        // amount and cardReaderCode are added only when non-null, and their values
                        // go in without URL encoding. For carteenCode A1 and amount 5 with no
                        // reader code, the query is ?carteenCode=A1&amount=5.
                        pay.amount?.let {
                            sb.append("&amount=${it}")
                        }
                        pay.cardReaderCode?.let {
                            sb.append("&cardReaderCode=${it}")
                        }


                        intent.putExtra(
                            "web_url",
                            sb.toString()
                        )
                        intent.putExtra("key_screen_shot_enable", false)
                        this@ScanCodeActivity.startActivity(intent)
                    } else if (scanResult.contains("wxp")) {
                        val intent = this@ScanCodeActivity.packageManager.getLaunchIntentForPackage("com.tencent.mm")
                        val wechatCode = StringBuilder("weixin://wap/pay?clientVersion=7.0.12&wxp=")
                            .append(URLEncoder.encode(scanResult.drop(6), "utf-8")).append("%3F_s%3Dweb-other&_t= ")
                            .append(System.currentTimeMillis())
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed, so the toast covers a missing client.
                        if (intent != null) {
                            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
                            this@ScanCodeActivity.startActivity(intent)
                        } else {
                            showToast("未检测到微信")
                        }
                    } else if (scanResult.lowercase().contains("qr.alipay.com")) {
                        val intent = this@ScanCodeActivity.packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone")
                        if (intent != null) {
                            this@ScanCodeActivity.startAlipayClient(this@ScanCodeActivity, scanResult)
                        } else {
                            showToast("未检测到支付宝")
                        }
                    }
                    // This point is reached after every branch that does not return, including
                    // texts matching no handler. The activity therefore finishes even after
                    // launching another app or the web view.
                    log("scan", scanResult)
                    this@ScanCodeActivity.setResult(Activity.RESULT_OK, Intent().apply { this.putExtra("RESULT_DATA_KEY", scanResult)})
                    this@ScanCodeActivity.finish()

            }

            override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
            }
        })
    }

    /**
     * Returns true if some activity accepted the alipayqr URL, or false when none could handle it.
     */
    fun startAlipayClient(activity: Activity, urlCode: String?): Boolean {
        return startIntentUrl(activity, doFormUri(urlCode))
    }

    private fun doFormUri(urlCode: String?): String {
        val intentFullUrl = try {
            "alipayqr://platformapi/startapp?saId=10000007&" +
                    "clientVersion=3.7.0.0718&qrcode="
                    .plus(URLEncoder.encode(urlCode, "utf-8"))
        } catch (e: Exception) {
            ""
        }
        return intentFullUrl + "%3F_s%3Dweb-other&_t=" + System.currentTimeMillis()
    }

    /**
     * Only ActivityNotFoundException is caught and reported as false. Any other exception from
     * startActivity propagates to the caller.
     */
    private fun startIntentUrl(activity: Activity, intentFullUrl: String): Boolean {
        return try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(intentFullUrl)
            )
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    // 离开页面时关掉摄像头，回到页面时再打开
    override fun onStop() {
        super.onStop()
        findViewById<ZXingView>(R.id.zxingview).stopCamera()
    }

    /**
     * Restarts the camera stopped in onStop. Unlike the first start, this one runs on the main
     * thread and does not ask for permission again.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<ZXingView>(R.id.zxingview).startCamera(Camera.CameraInfo.CAMERA_FACING_BACK)
        findViewById<ZXingView>(R.id.zxingview).startSpot()
    }

    override fun onResume() {
        super.onResume()
        // The status bar colour is set again on every resume, not only on first display.
        MyStatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar), false)
    }

    override fun initData() {
    }

    override fun onWidgetsClick(v: View) {
    }
}
