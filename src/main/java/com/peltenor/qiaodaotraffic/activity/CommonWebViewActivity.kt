/*
 * Hosts a web page in a DWebView and exposes activity methods to its JavaScript, covering token
 * and data access, status-bar styling, loading dialogs, closing with a result and picking
 * pictures. initData reads the URL from the intent, initWidgets configures and loads it, and the
 * WebViewClient shows a loading dialog when a page starts, hides it when the page finishes and
 * shows an error view on failure. A picture request from the page stores its CompletionHandler and
 * opens a picker. Each picked file is then compressed and uploaded. The shared fields selectList,
 * uploadList and time track the batch until uploadPicJs answers the stored handler and resets
 * them.
 */
package com.peltenor.qiaodaotraffic.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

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
import com.peltenor.qiaodaotraffic.JSConstant
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.RequestBean
import com.peltenor.qiaodaotraffic.modle.UploadModel

import java.io.File

import kotlinx.android.synthetic.main.activity_comon_web_view.*

import org.json.JSONException
import org.json.JSONObject

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import unnamed.DialogUtils
import unnamed.MyStatusBarUtil

import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

class CommonWebViewActivity : BaseActivity<BasePresenter>() {
    companion object {
        const val WITH_TITLE = "WITH_TITLE"
        /**
         * Extra key under which closePage returns the page's parameters.
         */
        const val RESULT_DATA_KEY = "RESULT_DATA_KEY"
        /**
         * Request code for the picture picker; onActivityResult only handles results carrying this
         * code.
         */
        const val SELECT_PIC = 1001
    }

    private val TAG = "WebViewActivity"

    private var url = ""

    /**
     * Paths picked in the current batch; its size is the number of finished uploads that time must
     * reach before the page gets its answer.
     */
    private var selectList: MutableList<String> = mutableListOf()
    /**
     * URLs of uploads that succeeded; failed uploads add nothing, so this can be shorter than
     * selectList.
     */
    private var uploadList: MutableList<String> = mutableListOf()
    /**
     * Counts finished uploads, successful or failed; uploadPicJs resets it to 0.
     */
    var time = 0
    /**
     * Handler from the latest selectPics call; it is completed once per picture batch in
     * uploadPicJs.
     */
    private var handler: CompletionHandler<String>? = null
    override fun bindLayout(): Int {
        return R.layout.activity_comon_web_view
    }

    /**
     * Set in onReceivedError and cleared in onPageStarted, so onPageFinished hides the error view
     * only for a load that had no error.
     */
    private var webIsError = false

    private var dialog: Dialog? = null

    override fun initData() {
        // A missing "web_url" extra leaves the URL empty.
        url = intent.getStringExtra("web_url") ?: ""
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    override fun initWidgets() {
        setTitleBarText(getString(R.string.app_name))
        // Lets the layout extend behind the status bar; useStatusBar applies the same flags.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        val webSettings = web_view.settings
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        // Registers the activity with a null namespace, so the page calls its methods by their
        // bare names.
        web_view.addJavascriptInterface(this, null)
        web_view.webViewClient = webViewClient
        web_view.webChromeClient = webChromeClient
        web_view.loadUrl(url)
    }

    @JavascriptInterface
    fun getToken(msg: Any, handler: CompletionHandler<String>) {
        handler.complete(DataUtils.getData(JSConstant.TOKEN).toString())
    }

    @JavascriptInterface
    fun hideShareButton(msg: Any) {
        showToast("成功")
    }

    override fun setListeners() {
        web_view.addJavascriptObject(this, null)
        setTitleBarLeftClick {
            onBackPressed()
        }
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            log(TAG, "webview start")
            webIsError = false
            DialogUtils.showWebViewLoading(this@CommonWebViewActivity)
        }

        // mailto links open a mail composer and tel links open the dialer; any other URL is loaded
        // in this same view. Returning true means the WebView never navigates on its own. For
        // example, "tel:123" opens the dialer while the page stays in place.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (request.url.toString().startsWith("mailto")) {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse(request.url.toString())
                startActivity(intent)
            } else if (request.url.toString().startsWith("tel")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(request.url.toString()))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.url.toString())
                } else {
                    view.loadUrl(request.toString())
                }
            }
            log(TAG, "webview load${request.url}")
            return true
        }

        // Shows the error overlay with a network message and marks the load failed, so
        // onPageFinished keeps the overlay visible.
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            webIsError = true
            val errorV = findViewById<View>(R.id.web_error_v)
            errorV.visibility = View.VISIBLE
            val errorTv = errorV.findViewById<TextView>(R.id.web_error_tv)
            errorTv.text = "网络错误，请检查网络"
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            log(TAG, "webview loaded")
            // Skips the dismissal while the activity is finishing.
            if (!isFinishing) {
                DialogUtils.dismissWebViewLoading()
            }
            if (!webIsError) {
                val errorV = findViewById<View>(R.id.web_error_v)
                errorV.visibility = View.GONE
            }
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A non-empty page title replaces the app name set in initWidgets.
            if (StringUtils.isNotEmpty(title)) {
                setTitleBarText(title)
            }
        }
    }

    private val onKeyEvent = View.OnKeyListener { _, keyCode, event ->
        if (event.action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed()
        }
        false
    }

    @JavascriptInterface
    fun onBackClick(msg: Any) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each picked path is added to selectList and then compressed. Every path leads to exactly
        // one upload call, whether compression succeeds or fails.
        if (requestCode == SELECT_PIC && resultCode == ImagePicker.RESULT_CODE_ITEMS) {//添加图片返回
            showLoadingDialog(getString(R.string.upload))
            val images = data?.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as MutableList<ImageItem>
            images.map { it.path }.forEach {
                selectList.add(it)
                picCompress(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the web view only when the activity is really closing.
        if (isFinishing) {
            web_view.destroy()
        }
    }

    override fun useStatusBar() {
        StatusBarUtil.setTranslucent(this, 1)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.status_bar), 0)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun onWidgetsClick(v: View) {
    }

    private fun picCompress(path: String) {
        // ignoreBy(100) makes Luban skip compressing images smaller than 100 KB. If compression
        // fails, onError uploads the original file instead.
        Luban.with(this).load(path).ignoreBy(100).setCompressListener(object : OnCompressListener {
            override fun onSuccess(file: File?) {
                println(file?.absolutePath)
                upLoadPic(file?.absolutePath ?: "")
            }

            override fun onStart() {
            }

            override fun onError(e: Throwable?) {
                upLoadPic(path)
            }

        }).launch()
    }

    @JavascriptInterface
    fun selectPics(msg: Any, handler: CompletionHandler<String>) {
        // Keeps the handler so the upload results can be returned once the batch finishes; the
        // picker allows up to 9 pictures.
        this.handler = handler
        SelectPicUtils.selectPic(this, 9, requestCode = SELECT_PIC)
    }

    override fun onBackPressed() {
        // Back steps through web history first and leaves the activity only when there is no page
        // to go back to.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }


    @JavascriptInterface
    fun closePage(params: Any) {
        // Returns the page's parameters as a string under RESULT_DATA_KEY with RESULT_OK, then
        // closes.
        val intent = Intent()
        intent.putExtra(RESULT_DATA_KEY, params.toString())
        setResult(RESULT_OK, intent)
        finish()
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun saveData(params: Any) {
        DataUtils.saveData(params)
    }

    @JavascriptInterface
    fun getData(params: Any): String {
        return DataUtils.getData(params).toString()
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun setStateBar(params: Any) {
        // Expects JSON such as {"light":true,"color":"#FFFFFF"}. A missing or malformed color
        // makes Color.parseColor throw IllegalArgumentException.
        val jsonObject = JSONObject(params.toString())
        val opinion = jsonObject.optBoolean("light")
        val color = Color.parseColor(jsonObject.optString("color"))
        // JavaScript interface calls arrive off the UI thread, so window changes are posted to it.
        runOnUiThread {
            MyStatusBarUtil.setStatusBarColor(this, color, opinion)
        }
    }

    @JavascriptInterface
    fun showLoading(param: Any) {
        runOnUiThread {
            if (!isFinishing) {
                DialogUtils.showWebViewLoading(this)
            }
        }
    }

    @JavascriptInterface
    fun hideLoading(param: Any) {
        runOnUiThread {
            if (!isFinishing) {
                DialogUtils.dismissWebViewLoading()
            }
        }
    }

    @JavascriptInterface
    fun getRegistrationId(param: Any): String {
        // Returns the JPush registration ID synchronously to the page.
        return JPushInterface.getRegistrationID(this)
    }

    fun upLoadPic(path: String) {
        // Sends one file per request as a multipart upload under the key "file".
        http {
            this.url = "https://upload.example:8080/api/file/uploadFile"
            files = mutableListOf()
            files?.add(File(path))
            filesKey = "file"
            // Parses the response into RequestBean<UploadModel> and keeps its visitUrl when data
            // is present. For example, with 3 picked files where 2 uploads succeed and 1 fails,
            // the last callback brings time to 3 and reports 2 URLs.
            this.success = {
                log("webView", it)
                time++
                val type = object : TypeToken<RequestBean<UploadModel>>() {}.type
                val model: RequestBean<UploadModel>? = Gson().fromJson(it, type)
                if (model?.data != null) {
                    uploadList.add(model.data.visitUrl)
                }
                // Report back to the page once every selected picture has finished uploading
                if (time == selectList.size) {
                    uploadPicJs(uploadList)
                    dismissLoadingDialog()
                }
            }
            // A failure still counts toward time, so the batch can finish and the page gets the
            // URLs that did succeed.
            this.fail = {
                time++
                if (time == selectList.size) {
                    uploadPicJs(uploadList)
                    dismissLoadingDialog()
                }
                showToast(it)
            }
        }
    }

    internal fun uploadPicJs(picList:List<String>) {
       // The answer always carries code 200 and msg "OK", even when some uploads failed.
       val bean=UpJsBean(200,picList,"OK")
        val gson= GsonBuilder().disableHtmlEscaping().create()
        val gsonStr=gson.toJson(bean)
        handler?.complete(gsonStr)
        // Clearing the state after answering lets the next selectPics batch start counting from
        // zero.
        uploadList.clear()
        selectList.clear()
        time = 0
    }

    /**
     * Serialized as {"code":200,"data":[...],"msg":"OK"} for the page.
     */
    inner class  UpJsBean(val code:Int,val data:List<String>,val msg:String)
}
