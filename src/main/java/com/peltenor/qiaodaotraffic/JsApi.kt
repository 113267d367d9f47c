/*
 * Exposes methods to page JavaScript through the DWebView bridge. onBackClick closes the hosting
 * activity, and selectPics opens the image picker.
 */
package com.peltenor.qiaodaotraffic

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface
import com.lzy.imagepicker.util.SelectPicUtils
import wendu.dsbridge.CompletionHandler

class JsApi internal constructor(val activity: Activity) {

    @JavascriptInterface
    fun selectPics(msg: Any, handler: CompletionHandler<String>) {
        // The picked images come back through the activity's result callback under request code
        // 123.
        SelectPicUtils.selectPic(activity, requestCode = 123)
    }

    @JavascriptInterface
    fun onBackClick(msg: Any){
        activity.finish()
    }

    @JavascriptInterface
    fun getToken(msg: Any, handler: CompletionHandler<String>){
    }
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){

    }

}
