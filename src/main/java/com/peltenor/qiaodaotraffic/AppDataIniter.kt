/*
 * Startup task that asks the server whether the stored user is still valid and logs out if it is
 * not. It registers with the DataIniter counter through taskStart and releases it through
 * taskFinish on both response paths, so the count stays balanced.
 */
package com.peltenor.qiaodaotraffic

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.RequestBean
import com.peltenor.qiaodaotraffic.modle.UserEntity
import com.peltenor.qiaodaotraffic.utils.UserUtil
import okhttp3.FormBody

class AppDataIniter(context: Context) : DataIniter(context) {
    override fun addTask() {
        checkUser()
    }

    private fun checkUser() {
        taskStart()
        http {
            url = "https://mall.example:8080/api/user/checkUser"
            isAutoLogin = true
            parameterBody = FormBody.Builder().build()
            // A body that fails to parse, or that carries a code other than 200, is treated as an
            // invalid user.
            success = {
                val bean: RequestBean<UserEntity>? = try { Gson().fromJson(
                    it,
                    object : TypeToken<RequestBean<UserEntity>>() {}.type
                ) } catch (e: Exception) { null }
                if (bean == null || bean.code != 200) {
                    UserUtil.logout(context)
                }
                taskFinish()
            }
            // Any other failure message leaves the login intact.
            fail = {
                // http 层把 401/402/602 交给 fail（"用户失效"）
                if (it == "用户失效") UserUtil.logout(context)
                taskFinish()
            }
        }
    }

    fun initUserData(){
    }
}
