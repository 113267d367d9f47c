/*
 * Hosts a WebView page and bridges it to native features. initWidgets configures the view and
 * checks the start address with isTrustUrl; it then either loads the address with a Referer header
 * or hands it to an external viewer and finishes. The two client objects route navigation, drive
 * the loading dialog and switch orientation for full-screen video. Methods marked
 * @JavascriptInterface are registered so page scripts can read the token and cached data, post
 * events, style the status bar and close the page. Picking images runs onActivityResult,
 * picCompress, upLoadPic and uploadPicJs in that order, sharing selectList, uploadList, time and
 * the stored handler until the last upload answers.
 */
package com.peltenor.qiaodaotraffic.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.CustomViewCallback
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import cn.jpush.android.api.JPushInterface

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.util.SelectPicUtils
import com.vallero.tiancheng_utils.utils.StringUtils
import com.peltenor.baseutil.BasePresenter
import com.peltenor.baseutil.common.log
import com.peltenor.baseutil.common.showToast
import com.peltenor.baseutil.utils.AppEvent
import com.peltenor.qiaodaotraffic.JSConstant
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.http.HttpApi
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.RequestBean
import com.peltenor.qiaodaotraffic.modle.UploadModel

import java.io.File

import kotlinx.android.synthetic.main.activity_web_view.*

import org.json.JSONObject

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import unnamed.DialogUtils
import unnamed.MyStatusBarUtil

import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.OnReturnValue

class WebViewActivity : BaseActivity<BasePresenter>() {

    private val TAG = "WebViewActivity"

    private var url = ""
    private var dialog: Dialog? = null
    private var isLoadFinish = false
    /**
     * Cleared when each page starts loading and set when the client reports a load error.
     */
    private var webIsError = false

    companion object {
        const val WITH_TITLE = "WITH_TITLE"
        /**
         * Request code given to the image picker in selectPics and matched again in
         * onActivityResult.
         */
        const val SELECT_PIC = 1001
        /**
         * Intent extra under which closePage hands the page's raw message back to the caller.
         */
        const val RESULT_DATA_KEY = "RESULT_DATA_KEY"
    }

    /**保存图片地址*/
    internal var selectList: MutableList<String> = ArrayList()
    /**上传图片list*/
    internal var uploadList: MutableList<String> = ArrayList()

    /**
     * Counts finished uploads, whether they succeeded or failed; when it reaches selectList.size
     * the batch is reported to the page and all three upload fields reset.
     */
    internal var time = 0

    @JavascriptInterface
    fun getToken(msg: Any, handler: CompletionHandler<String>) {
        // Answers the page's async call at once with the stored token converted to a string.
        handler.complete(DataUtils.getData(JSConstant.TOKEN).toString())
    }

    @JavascriptInterface
    fun hideShareButton(msg: Any) {
        showToast("成功")
    }

    override fun onWidgetsClick(v: View) {}

    override fun bindLayout(): Int {
        return R.layout.activity_web_view
    }

    //有没有标题栏
    override fun useTitleBar(): Boolean {
        return false
    }


    override fun initData() {
        // A missing extra becomes an empty string rather than null.
        url = intent.getStringExtra("web_url") ?: ""
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    override fun initWidgets() {
        // No page has loaded yet at this point, so the app name is normally shown until
        // onReceivedTitle replaces it.
        if (!web_view.title.isNullOrEmpty()) {
            setTitleBarText(web_view.title)
        } else {
            setTitleBarText(getString(R.string.app_name))
        }

        // Lets content lay out behind the status bar; useStatusBar sets the same flags again.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        //不显示滚动条
        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        val webSettings = web_view.settings
        //无缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //开启js方法
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        //缩放
        webSettings.builtInZoomControls = true
        // Pinch zoom stays on while the on-screen buttons are hidden, and the wide viewport plus
        // overview mode fit pages to the screen width.
        webSettings.displayZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true

        web_view.addJavascriptInterface(this, null)

        // Clients are attached before the trust check and the first load, so that load already
        // drives the loading dialog.
        web_view.webViewClient = webViewClient
        web_view.webChromeClient = webChromeClient

        // An untrusted start address goes to an external viewer and the activity closes without
        // loading anything.
        if (!isTrustUrl(url)) {
            openBrowser(url)
            finish()
            return
        }
        val extraHeaders = HashMap<String, String>()
        extraHeaders["Referer"] = "http://referer.example"
        web_view.loadUrl(url, extraHeaders)


    }

    override fun setListeners() {
        setTitleBarRightClick {
        }
        // Exposes this activity's @JavascriptInterface methods through the bridge, so the page
        // reaches getToken, selectPics, closePage and the others by name.
        web_view.addJavascriptObject(this, null)
    }

    /** 只有公司自己的 https 页面（和菜单里的巴士通页面）留在这里，它们能调桥；别的交给浏览器 */
    private fun isTrustUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme == "https" && (uri.host?.endsWith(".example") == true || url.startsWith("https://" + HttpApi.DEF_BUS_TAG))
    }

    private fun openBrowser(url: String) {
        // When no app can view the address the start fails, and a toast is shown instead.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            showToast("无法打开该链接")
        }
    }

    //region ==============================webView======================
    private var handler: CompletionHandler<String>? = null
    /**
     * 选择图片
     *
     * @param msg
     */
    @JavascriptInterface
    fun selectPics(msg: Any, handler: CompletionHandler<String>) {
        // Keeps the callback so uploadPicJs can answer this call after picking, compression and
        // uploads finish; a newer call replaces it.
        this.handler = handler
        SelectPicUtils.selectPic(this, 9, requestCode = SELECT_PIC)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pairs with the orientation requests in the chrome client: landscape for video goes full
        // screen, and portrait brings the status bar back.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /*设置WebChromeClient*/
    private var mCustomView: View? = null
    private var mCustomViewCallback: CustomViewCallback? = null
    private val webChromeClient = object : WebChromeClient() {

        //网页标题回调
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Empty titles are ignored, so the previous title stays.
            if (StringUtils.isNotEmpty(title)) {
                setTitleBarText(title)
            }
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            super.onShowCustomView(view, callback)
            // Only one custom view is shown at a time; a second request is dismissed at once
            // through its own callback.
            if (null != mCustomView) {
                callback?.onCustomViewHidden()
                return
            }
            mCustomView = view
            mCustomView?.visibility = View.VISIBLE
            mCustomViewCallback = callback
            fl_video.addView(mCustomView)
            fl_video.visibility = View.VISIBLE
            fl_video.bringToFront()
            //横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // Nothing to undo when no custom view is shown.
            if (null == mCustomView) {
                return
            }
            mCustomView?.visibility = View.GONE
            fl_video.removeView(mCustomView)
            mCustomView = null
            fl_video.visibility = View.GONE
            try {
                // Callback errors are swallowed so the orientation still returns to portrait.
                mCustomViewCallback?.onCustomViewHidden()
            } catch (e: Exception) {
            }
            //竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
    //单击物理返回键,别再网页拦截
    private val onKeyEvent: View.OnKeyListener = View.OnKeyListener { v, keyCode, event ->
        var handled = false
        val webView = v as WebView
        // A back key press steps back in web history when possible and consumes the event;
        // otherwise it falls to onBackPressed and the event is reported as not handled.
        if (event.action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {

            if (webView.canGoBack()) {
                webView.goBack()
                handled = true
            } else {
                onBackPressed()
            }
        }
        handled
    }

    /**
     * 拦截webView的点击事件
     */
    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            log(TAG, "webview start")
            // Reset for each page so an error flag from the previous page does not carry over.
            webIsError = false

            DialogUtils.showWebViewLoading(this@WebViewActivity)
        }

        /**
         * 拦截点击事件
         * @param view
         * *
         * @param request
         * *
         * @return
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            // Wallet and payment schemes cannot load in the WebView, so they go to an installed
            // app; returning true stops the WebView from trying them.
            if (url.startsWith("weixin://")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    showToast("该手机没有安装微信")
                }

                return true
            }

            if (url.startsWith("alipays://")||url.startsWith("alipay")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    showToast("该手机没有安装支付宝")
                }

                return true
            }

            if (url.startsWith("http") || url.startsWith("https")) {
                // Payment pages on this host are reloaded here only to attach the Referer header,
                // which the WebView's own navigation does not add.
                if (url.contains("wx.tenpay.com")) {
                    val extraHeaders = HashMap<String, String>(1)
                    extraHeaders["Referer"] = "http://referer.example"
                    view.loadUrl(url, extraHeaders)
                    return true
                }
                // Returning false lets the WebView load trusted pages itself; any other web
                // address opens externally and leaves this page as it is.
                if (isTrustUrl(url)) return false
                openBrowser(url)
                return true
            }

            // Any other scheme is dropped without loading.
            return true
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            webIsError = true
            if (!this@WebViewActivity.isFinishing) {
                DialogUtils.dismissWebViewLoading()
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            log(TAG, "webview loaded")
            // Goes through hideLoading so isLoadFinish is set and the dialog is dismissed on the
            // UI thread.
            hideLoading("")
        }
    }

    /*接收回调*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results that carry items count; a cancelled picker leaves the upload state
        // untouched.
        if (requestCode == SELECT_PIC && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // This dialog stays up until upLoadPic sees the last response of the batch.
            showLoadingDialog(getString(R.string.upload))
            val images = data?.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as MutableList<ImageItem>
            val imageUrls = ArrayList<String>(images.size)
            for (image in images) {
                imageUrls.add(image.path)
            }
            // Each path joins selectList before its compression starts; upLoadPic compares its
            // counter with this list's size to know when the batch is done.
            for (path in imageUrls) {
                selectList.add(path)
                picCompress(path)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            web_view.destroy()
        }catch (e:Exception){

        }

    }
//endregion

    //上传图片
    /**压缩图片*/
    private fun picCompress(path: String) {
        // Luban compresses off the main thread and passes files under the ignoreBy size (100,
        // which Luban reads as KB) through unchanged. If compression fails, the original file is
        // uploaded, so each selected image still reaches upLoadPic.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        println(file?.absolutePath)
                        upLoadPic(file?.absolutePath ?: "")
                    }

                    override fun onError(e: Throwable?) {
                        upLoadPic(path)
                    }

                    override fun onStart() {}
                }).launch()    //启动压缩
    }

    override fun useStatusBar() {
        // Sets a translucent, light-mode status bar in the app colour, then the layout flags that
        // let content draw beneath it.
        StatusBarUtil.setTranslucent(this, 1)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.status_bar), 0)
        window.decorView.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun onBackPressed() {
        // System back steps through web history first and closes the activity only from the first
        // page.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    //region ==============================webView的JS调用接口======================
    /**
     * Web页面返回
     */
    @JavascriptInterface
    fun onBackClick(msg: Any) {
        // Bridge calls arrive off the main thread, so the navigation is posted to the UI thread.
        runOnUiThread { onBackPressed() }
    }

    @JavascriptInterface
    fun getAppVersionCode(msg: Any) = 28

    /**
     * Web页面关闭
     *
     * @param msg params：
     */
    @JavascriptInterface
    fun closePage(msg: Any) {
        val intent = Intent()
        // The message must be JSON, and a non-JSON message throws before the page closes. If
        // isLoginSuccess is true, the login action is broadcast first, and the raw text is
        // returned under RESULT_DATA_KEY.
        val jsonObject = JSONObject(msg.toString())
        if (jsonObject.optBoolean("isLoginSuccess")) {
            AppEvent.sendAction(AppEvent.ACTION_LOGIN)
        }
        intent.putExtra(RESULT_DATA_KEY, msg.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 发送广播数据：
     */
    @JavascriptInterface
    fun sendBroadcast(params: Any) {
        // Missing action, msg or data fields become empty strings before AppEvent sends them.
        val jsonObject = JSONObject(params.toString())
        val action = jsonObject.optString("action")
        val message = jsonObject.optString("msg")
        val data = jsonObject.optString("data")
        AppEvent.sendAction(action, message, data)
    }

    /**
     * 保存数据：
     *
     * @param msg params
     */
    @JavascriptInterface
    fun saveData(msg: Any) {
        DataUtils.saveData(msg)
    }

    /**
     * 获取缓存数据：
     *
     * @param msg params：
     */
    @JavascriptInterface
    fun getData(msg: Any) = DataUtils.getData(msg).toString()

    /**
     * 删除缓存数据
     *
     * @param key 缓存key
     */
    @JavascriptInterface
    fun deleteData(key: Any) {
        DataUtils.deleteData(key)
    }

    /**
     * 设置状态栏
     *
     * @param msg 数据源
     * lignt 黑字：true 白字：false
     * color 状态栏颜色：#FF0000

     */
    @JavascriptInterface
    fun setStateBar(msg: Any) {
        val jsonObject = JSONObject(msg.toString())
        val isLight = jsonObject.optBoolean("light")
        // The color field needs a form Color.parseColor accepts, such as #FF0000; a missing or
        // malformed value throws before anything is posted to the UI thread.
        val color = Color.parseColor(jsonObject.optString("color"))
        runOnUiThread {
            MyStatusBarUtil.setStatusBarColor(this@WebViewActivity, color, isLight)
        }
    }

    /**
     * 显示圈圈加载动画
     */
    @JavascriptInterface
    fun showLoading(msg: Any) {
        runOnUiThread {
            // Checked inside the posted block, because the activity may already be closing when
            // the block runs.
            if (!this@WebViewActivity.isFinishing) {
                DialogUtils.showWebViewLoading(this@WebViewActivity)
            }
        }
    }

    /**
     * 隐藏圈圈加载动画
     */
    @JavascriptInterface
    fun hideLoading(msg: Any) {
        runOnUiThread {
            isLoadFinish = true
            DialogUtils.dismissWebViewLoading()
        }
    }

    /**获取极光推送 RegistrationId*/
    @JavascriptInterface
    fun getRegistrationId(msg: Any): String {
        // Returns the push registration ID straight to the page as the call's value.
        val registrationID = JPushInterface.getRegistrationID(this)
        log("JPush", "registrationId:$registrationID")
        return registrationID
    }
//endregion

    fun upLoadPic(path: String) {
        http {
            // Each call uploads one file under the form key file.
            this.url = "https://upload.example:8080/api/file/uploadFile"
            this.files = arrayListOf(File(path))
            filesKey = "file"
            success = { response ->
                log("webView", response)
                time++
                val bean: RequestBean<UploadModel>? = Gson().fromJson(response, object : TypeToken<RequestBean<UploadModel>>() {

                }.type)
                val model = bean?.data
                if (null != model) { uploadList.add(model.visitUrl) }
                if (time == selectList.size) {
                    // The last response of the batch sends the collected URLs to the page and
                    // closes the dialog. With two images where one upload succeeds and one fails,
                    // time goes to 1 and then 2, and the page receives one URL.
                    uploadPicJs(uploadList)
                    dismissLoadingDialog()
                }
            }
            // Failures also count toward time, so a failed upload cannot keep the batch from
            // finishing.
            fail = { message ->
                time++
                if (time == selectList.size) {
                    uploadPicJs(uploadList)
                    dismissLoadingDialog()
                }
                showToast(message)
            }
        }
    }

    /**
     * Shape of the reply to selectPics; Gson writes its properties as code, data and msg.
     */
    inner class UpJsBean(val code: Int, val data: List<String>, val msg: String)

    internal fun uploadPicJs(picList: List<String>) {
        val bean = UpJsBean(200, picList, "OK")
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(bean)
        /**
         * Answers the stored selectPics call, then clears both lists and the counter so the next
         * batch starts from zero.
         */
        handler?.complete(json)
        uploadList.clear()
        selectList.clear()
        time = 0
    }

    //通知web页面返回
    private fun closeWebDialog() {
        // Calls the page's onBackClick handler with no arguments and ignores what it returns.
        web_view.callHandler("onBackClick", arrayOf<Any>(), OnReturnValue<Any> { })
    }

}
