/*
 * Wraps SPUtil preferences and keeps system data under raw keys and user data under keys prefixed
 * with the stored user's account, which is read back from JSON through Gson.
 */
package com.peltenor.qiaodaotraffic.data

import com.google.gson.Gson
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.modle.UserInfo
import org.json.JSONObject
import java.lang.reflect.Type

object DataUtils {
    /**
     * saveData 保存用户系统数据
     * @param msg
     */
    fun saveData(msg: Any) {
        // Throws if msg does not print as a JSON object; missing key or value fields become empty
        // strings.
        val json = JSONObject(msg.toString())
        val key = json.optString("key")
        val value = json.optString("value")
        SPUtil.put(key, value)
    }

    /**
     * getData 获取用户系统数据
     * @param key
     */
    fun getData(key: Any): Any? = SPUtil.get(key.toString(), "")

    /**
     * deleteData 删除用户系统数据
     * @param key
     */
    fun deleteData(key: Any): Any? {
        SPUtil.remove(key.toString())
        return Unit
    }


    /**
     * getUerInfo 获取用户信息
     */
    fun getUerInfo(): UserInfo? {
        val json = SPUtil.get("userInfo", "").toString()
        val type: Type = UserInfoTypeToken().type
        // Gson returns null for an empty string, so no saved user gives null.
        return Gson().fromJson<UserInfo>(json, type)
    }

    /**
     * saveUData 保存用户业务数据
     * @param key
     * @param data
     */
    fun saveUData(key: String, data: Any) {
        val userInfo = getUerInfo()
        // Account abc and key token are stored under abctoken; with no user, the key is unchanged.
        SPUtil.put((userInfo?.account ?: "") + key, data)
    }

    /**
     * getUData 获取用户业务数据
     * @param key
     */
    fun getUData(key: String): String {
        val userInfo = getUerInfo()
        return SPUtil.get((userInfo?.account ?: "") + key, "").toString()
    }
}
