/*
 * Splash screen that asks for the user agreement, then sets up crash reporting and push, runs
 * AppDataIniter and opens MainActivity once it calls back. Declining the agreement just closes the
 * screen. A launch that only brings an existing task to front is finished at once, both in
 * initData and in start.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.peltenor.baseutil.BasePresenter
import com.peltenor.qiaodaotraffic.AppDataIniter
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.utils.UserAgreementUtil
import com.tencent.bugly.crashreport.CrashReport

/**
 * 启动页，用于初始化一些信息和跳转
 */
class AppStartActivity : BaseActivity<BasePresenter>() {
    override fun bindLayout(): Int {
        return R.layout.activity_app_start
    }

    override fun allowFullScreen(): Boolean {
        return true
    }

    override fun useTitleBar(): Boolean {
        return false;
    }

    override fun tokenEventEnable(): Boolean {
        return false
    }

    override fun initWidgets() {}

    override fun initData() {
        // The flag is set when the launch only brings the app's running task forward, so closing
        // here avoids showing a second splash.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
    }

    override fun loadData() {
        UserAgreementUtil.showUserAgreement(this) { isAgree ->
            if (isAgree){
                start()
            }else{
                finish()
            }
        }
    }

    override fun setListeners() {}

    override fun onWidgetsClick(v: View) {}

    /**
     * 初始化并跳转页面
     */
    fun start() {
        // 略过多次启动
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        /**
         * 腾讯bugly初始化
         */
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        // JPush初始化
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)

        // MainActivity is started only inside this callback, so the main page never opens before
        // data setup reports it is done.
        AppDataIniter(this).start {
            //初始化完成跳主页
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
