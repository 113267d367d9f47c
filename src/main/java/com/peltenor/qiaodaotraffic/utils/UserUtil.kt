/*
 * Keeps the login session in SPUtil storage and ties it to JPush and to the home and web login
 * pages. saveUserInfo writes the token and the userInfo JSON, and isLogin reads the token back
 * through DataUtils. logout clears the keys and then stops push, and login resumes it.
 */
package com.peltenor.qiaodaotraffic.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.activity.MainActivity
import com.peltenor.qiaodaotraffic.activity.WebViewActivity
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.modle.UserEntity
import com.peltenor.qiaodaotraffic.modle.UserInfo

object UserUtil {

    fun saveUserInfo(userEntity: UserEntity) {
        SPUtil.put("token", userEntity.token)
        val toJson = Gson().toJson(userEntity.userInfo)
        SPUtil.put("userInfo", toJson)
    }

    fun clearUserInfo() {
        SPUtil.remove("token")
        SPUtil.remove("userInfo")
        // Unread counts are cleared with the session so the next user starts without them.
        SPUtil.remove("unReadCount")
        SPUtil.remove("unReadBusCount")
    }

    fun isLogin(): Boolean {
        return DataUtils.getData("token").toString() != ""
    }

    fun unLogin(): Boolean {
        return !isLogin()
    }

    fun login(context: Context) {
        if (JPushInterface.isPushStopped(context)){
            JPushInterface.resumePush(context)
        }
    }

    fun logout(context: Context) {
        clearUserInfo()
        JPushInterface.stopPush(context)
    }

    fun goHomePage(context: Activity) {
        context.startActivity(Intent(context, MainActivity::class.java))
    }

    fun goLoginPage(activity: Activity) {
        // Request code 1001 lets the calling activity recognize the login result.
        activity.startActivityForResult(
            Intent(activity, WebViewActivity::class.java)
                .putExtra("web_url", "https://bus-mall.example:8080/#/UserLogin"),
            1001
        )
    }

    fun isStaff(): Boolean {
        // A null user info compares unequal, so no stored user means false.
        return DataUtils.getUerInfo()?.userType == "STAFF"
    }

    fun getUserInfo(): UserInfo? {
        return DataUtils.getUerInfo()
    }
}
