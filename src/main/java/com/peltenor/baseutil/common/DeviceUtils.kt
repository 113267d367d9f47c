/*
 * Reads device and app identity (the secure Android ID, a brand-model string, and this package's
 * version name and code). Every lookup except the model string goes through BaseApp.context, so
 * BaseApp.initContext must have run first.
 */
package com.peltenor.baseutil.common

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.peltenor.baseutil.BaseApp

object DeviceUtils {
    @SuppressLint("HardwareIds")
    fun getAndroidID(): String {
        return Settings.Secure.getString(BaseApp.context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun getDeviceModel(): String {
        // Joined with a hyphen, BRAND first, then MODEL.
        return "${Build.BRAND}-${Build.MODEL}"
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionName(): String {
        return BaseApp.context.packageManager.getPackageInfo(BaseApp.context.packageName, 0).versionName
    }

    fun getVersionCode(): Int {
        return BaseApp.context.packageManager.getPackageInfo(BaseApp.context.packageName, 0).versionCode
    }


}
