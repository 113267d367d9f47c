/*
 * Application subclass that sets up each process: on Android P and later it gives every non-main
 * process its own WebView data directory, then stores itself for global access, turns off WebView
 * debugging and registers lifecycle callbacks. The callbacks keep a started-minus-stopped activity
 * count, which isForeground reads.
 */
package com.peltenor.qiaodaotraffic

import android.app.ActivityManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import com.peltenor.baseutil.BaseApp
import wendu.dsbridge.DWebView

class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        // setDataDirectorySuffix only works before any WebView is created in the process, so it
        // has to come first in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val processName = getProcessName(this)
            // Secondary processes need their own WebView data directory
            if ("cn.com.qdbus.bst" != processName) {
                WebView.setDataDirectorySuffix(processName)
            }

        }

        mApplication = this
        BaseApp.initContext(this)

        initBugly()
        DWebView.setWebContentsDebuggingEnabled(false)
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    /**
     * Looks through the running app processes for the one whose pid matches this process, and
     * returns an empty string if none matches.
     */
    private fun getProcessName(context: Context): String {
        val amProcesses = (context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .runningAppProcesses
        for (info in amProcesses) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName
            }
        }
        return ""

    }


    private fun initBugly() {
    }

    private val activityLifecycleCallbacks = object : ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        // Started and stopped calls pair up. For example, A started gives 1, B started gives 2,
        // and A stopped gives 1, which still counts as foreground.
        override fun onActivityStarted(activity: Activity) {
            count++
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStopped(activity: Activity) {
            count--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

    }



    companion object{
        lateinit var mApplication: Context
        private var count: Int = 0
        /**
         * Reading this before onCreate assigns the lateinit mApplication throws.
         */
        val context: Context
            @Synchronized get() {
                return mApplication
            }

        fun isForeground() :Boolean{
            return count > 0
        }
    }
}
