/*
 * Checks a server for a newer app version and, when one exists, shows a blocking dialog that
 * either quits the host activity or starts the download. checkAppVersion keeps the download URL in
 * updateUrl. Confirming calls installApp, which by API level either runs requestUpdate at once or
 * asks for storage permissions, so requestUpdate belongs after a successful check.
 */
package com.peltenor.qiaodaotraffic.utils

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Build
import android.os.Build.VERSION
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltenor.baseutil.common.DeviceUtils
import com.peltenor.baseutil.common.showToast
import com.peltenor.baseutil.update.UpdateService
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.AppVersion
import com.peltenor.qiaodaotraffic.modle.RequestBean
import okhttp3.FormBody
import unnamed.DialogUtils

class UpdateUtil(private val context: AppCompatActivity) {

    /**
     * Set only in checkAppVersion's success callback.
     */
    private var updateUrl = ""

    companion object {
        /**
         * Request code sent with installApp's permission request.
         */
        const val UPDATE_PERSION_CODE = 123
    }

    fun requestUpdate() {
        UpdateService.Builder.create(updateUrl)
            .setStoreDir("update/flag")
            .setIsSendBroadcast(true)
            .setDownloadSuccessNotificationFlag(1)
            .setDownloadErrorNotificationFlag(1)
            .setIcoResId(R.mipmap.ic_launcher)
            .setIcoSmallResId(R.mipmap.ic_launcher)
            .setDownloadNotificationFlag(1)
            .setUpdateProgress(1)
            .build(context)
    }

    fun checkAppVersion(isShowMsg: Boolean = true) {
        http {
            url = "https://bus-mall.example:8080/api/appVersion/getLastVersion"
            parameterBody = FormBody.Builder().build()
            // Missing data leaves updateUrl empty and versionCode 0; e.g. a server code of 12
            // against an installed 11 opens the dialog, while 11 against 11 only shows the toast.
            success = {
                val bean = Gson().fromJson<RequestBean<AppVersion>>(
                    it,
                    object : TypeToken<RequestBean<AppVersion>>() {}.type
                )
                val data = bean?.data
                updateUrl = data?.url ?: ""
                val versionCode = data?.versionCode ?: 0
                if (versionCode > DeviceUtils.getVersionCode()) {
                    val dialog = DialogUtils.showDialog(context, R.layout.dialog_updata_app_layout)
                    // Back and outside taps can't close it, so the user must quit or update.
                    dialog.setCancelable(false)
                    dialog.findViewById<TextView>(R.id.title_tv).text = data?.title
                    dialog.findViewById<TextView>(R.id.content_tv).text = data?.content
                    dialog.findViewById<TextView>(R.id.cancel).text = "放弃并退出"
                    dialog.findViewById<TextView>(R.id.cancel).setOnClickListener { _ ->
                        dialog.dismiss()
                        context.finish()
                    }
                    dialog.findViewById<TextView>(R.id.confirm_tv).setOnClickListener {
                        // Disabled first so repeated taps can't start more downloads.
                        dialog.findViewById<TextView>(R.id.confirm_tv).isEnabled = false
                        installApp()
                        showToast("应用下载中，通知栏查看下载进度")
                    }
                } else if (isShowMsg) {
                    showToast("已经是最新版本，无需升级")
                }
            }
            // With isShowMsg false, both a failure and the up-to-date case stay silent.
            fail = {
                if (isShowMsg) {
                    showToast(it)
                }
            }
        }
    }

    fun installApp() {
        val list = mutableListOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // From API 26 the download starts here only if package installs are already allowed; from
        // API 23 the permissions are requested in every case, so on API 23 to 25 this call starts
        // no download.
        if (VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (VERSION.SDK_INT >= Build.VERSION_CODES.O && context.packageManager.canRequestPackageInstalls()) {
                requestUpdate()
            }
            context.requestPermissions(list.toTypedArray(), UPDATE_PERSION_CODE)
        } else {
            requestUpdate()
        }
    }
}
