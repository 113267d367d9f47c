/*
 * Shows WebView load progress on a ProgressBar, hiding the bar once progress reaches 100 and
 * otherwise making it visible again and setting its value.
 */
package com.peltenor.baseutil.utils

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

/**
 *
 * 在使用WebView加载网页的时候，可能需要显示加载进度条
 * 用这个类监听加载进度
 */
class MyWebChromeClient(val progress: ProgressBar) : WebChromeClient() {

    //这个方法会在页面加载时执行返回加载进度
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress == 100) {
            //加载完毕,消失
            progress.visibility = View.GONE
        } else {
            // Re-shows a bar that an earlier page hid when it finished loading.
            if (progress.visibility == View.GONE)
                progress.visibility = View.VISIBLE
            progress.progress = newProgress
        }
        super.onProgressChanged(view, newProgress)
    }
}
