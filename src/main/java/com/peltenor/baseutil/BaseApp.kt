/*
 * Holds a process-wide Context set by initContext; reading context before that call throws.
 */
package com.peltenor.baseutil

import android.content.Context

class BaseApp {
    companion object {
        private lateinit var mApplication: Context
        val context: Context
            @Synchronized get() = mApplication

        fun initContext(context: Context) {
            mApplication = context
        }
    }
}
