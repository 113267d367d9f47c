package com.peltenor.baseutil.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.peltenor.baseutil.BaseApp

/**
 * 应用内事件（登录、退出、登录失效），通过LocalBroadcastManager在各页面间传递
 */
abstract class AppEvent {

    companion object {
        const val ACTION_LOGIN = "ACTION_LOGIN"
        const val ACTION_LOGOUT = "ACTION_LOGOUT"
        const val TOKEN_OUT_DATE = "TOKEN_OUT_DATE"

        /**
         * 发送事件，msg、data 作为 extra 一同发出
         */
        fun sendAction(action: String, msg: String = "", data: String = "") {
            LocalBroadcastManager.getInstance(BaseApp.context)
                .sendBroadcast(Intent(action).putExtra("msg", msg).putExtra("data", data))
        }
    }

    private var localBroadcastManager: LocalBroadcastManager? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_LOGIN -> onLogin()
                ACTION_LOGOUT -> onLogout()
                TOKEN_OUT_DATE -> onTokenOutDate(intent.getStringExtra("msg") ?: "")
            }
        }
    }

    /**
     * A second register without unRegister first drops the earlier one, so each event arrives once.
     */
    fun register(context: Context) {
        unRegister()
        localBroadcastManager = LocalBroadcastManager.getInstance(context).apply {
            registerReceiver(receiver, IntentFilter().apply {
                addAction(ACTION_LOGIN)
                addAction(ACTION_LOGOUT)
                addAction(TOKEN_OUT_DATE)
            })
        }
    }

    fun unRegister() {
        localBroadcastManager?.unregisterReceiver(receiver)
        localBroadcastManager = null
    }

    open fun onLogin() {}

    open fun onLogout() {}

    open fun onTokenOutDate(msg: String) {}
}
