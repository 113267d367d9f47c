/*
 * Mirrors WebView loading progress on an optional bar, hiding it at 100 and re-showing it when a
 * new load reports progress.
 */
package com.peltenor.baseutil.common

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

class MyWebChromeClient(val progress: ProgressBar?) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {

        if (newProgress == 100) {
            //加载完毕，进度条不显示
            progress?.visibility = View.GONE
        } else {
            //更新进度
            if (progress?.visibility == View.GONE) {
                // This line is reached only for a non-null bar, because a null bar's visibility
                // never equals GONE.
                progress.visibility = View.VISIBLE
            }
            progress?.progress = newProgress
        }
        super.onProgressChanged(view, newProgress)
    }
}
