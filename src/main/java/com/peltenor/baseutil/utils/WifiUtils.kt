/*
 * Controls Wi-Fi through the system WifiManager: turning the radio on and off, reading the
 * connected SSID and scan results, and joining a network by name. connectWifi first looks for a
 * saved configuration whose quoted SSID matches and enables it. Failing that, it builds an open,
 * passwordless configuration, adds it, and then disconnects and reconnects. The context and
 * WifiManager are resolved from BaseApp.context when the companion is first used, and permission
 * checks are suppressed, so callers must hold the Wi-Fi permissions themselves.
 */
package com.peltenor.baseutil.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.peltenor.baseutil.BaseApp

/**
 * wifi工具
 */
@SuppressLint("MissingPermission")
class WifiUtils {

    companion object {
        private val context: Context = BaseApp.context
        private val wifiManager: WifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        /**
         * 打开wifi
         */
        fun openWifi() {
            if (!wifiManager.isWifiEnabled) {
                wifiManager.isWifiEnabled = true
            }
        }

        /**
         * 关闭wifi
         */
        fun closeWifi() {
            if (wifiManager.isWifiEnabled) {
                wifiManager.isWifiEnabled = false
            }
        }

        /**
         * 获得当前连接的wifi
         * @return
         */
        fun getConnectedSSID(): String {
            val wifiInfo = wifiManager.connectionInfo
            // The platform typically reports SSIDs wrapped in double quotes, so a network named
            // Home arrives as "Home" and is returned as Home.
            return wifiInfo.ssid.replace("\"", "")
        }

        /**
         * 获取wifi对象
         * @return
         */
        fun getWifiList(): List<ScanResult> {
            return wifiManager.scanResults
        }

        /**
         * 通过wifi名称模糊查询wifi
         * @param wifiResults
         * @param ssid
         */
        fun filterWifi(wifiResults: List<ScanResult>, ssid: String): List<ScanResult> {
            val list: MutableList<ScanResult> = ArrayList()
            for (result in wifiResults) {
                // Matching is a case-sensitive substring test, so an empty ssid keeps every
                // result.
                if (result.SSID.contains(ssid)) {
                    list.add(result)
                }
            }
            return list
        }


        /**
         * 通过ssid连接wifi
         * @param ssid
         * @return 连接结果
         */
        fun connectWifi(ssid: String): Boolean {
            var config: WifiConfiguration? = getWifiConfiguration(ssid)
            return when {
                config != null -> {
                    enableNetwork(config)
                }
                else -> {
                    // 无密码
                    config = createWifiInfo(ssid, "", 1)
                    addNetwork(config)
                }
            }
        }

        /**
         * 判断当前wifi是否已经建立过连接
         * @param ssid
         * @return
         */
        private fun getWifiConfiguration(ssid: String): WifiConfiguration? {
            val wifiConfiguration = wifiManager.configuredNetworks.orEmpty() // wifi关闭时可能为null
            for (temp in wifiConfiguration) {
                // Saved configurations store the SSID with surrounding quotes, so the plain name
                // is wrapped before comparing.
                if (temp.SSID == "\"" + ssid + "\"") {
                    return temp
                }
            }
            return null
        }

        private fun createWifiInfo(ssid: String, password: String, type: Int): WifiConfiguration {
            val config = WifiConfiguration()
            config.allowedAuthAlgorithms.clear()
            config.allowedGroupCiphers.clear()
            config.allowedKeyManagement.clear()
            config.allowedPairwiseCiphers.clear()
            config.allowedProtocols.clear()
            config.SSID = "\"" + ssid + "\""

            // 处理WIFI已经记住密码的情况
            val tempConfig = getWifiConfiguration(ssid)
            // Any saved entry for the same SSID is dropped before the new configuration is
            // returned for adding.
            if (null != tempConfig)
                wifiManager.removeNetwork(tempConfig.networkId)

            // type为1时表示没有密码
            if (type == 1) { // WIFICIPHER_NOPASS
                config.wepKeys[0] = "\"\""
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.wepTxKeyIndex = 0
            }
            return config
        }

        /**
         * 使用该方法必须连接的wifi已经被记住密码
         * @param config
         * @return
         */
        private fun enableNetwork(config: WifiConfiguration?): Boolean {
            // Passing true asks the system to connect to this network and disable the others; the
            // result is the platform's success flag.
            return (null != config) && wifiManager.enableNetwork(config.networkId, true)
        }

        /**
         * 外部可以手动输入连接某个wifi
         *
         * @param wcg    配置好的wifi信息
         * 如果返回true，说明可以进行连接
         */
        private fun addNetwork(wcg: WifiConfiguration): Boolean {
            val netId = wifiManager.addNetwork(wcg)
            // 添加失败(-1)时不断开当前网络，直接返回false
            if (netId == -1) return false
            wifiManager.disconnect()
            // The result of enableNetwork is not checked; the returned value comes from reconnect.
            wifiManager.enableNetwork(netId, true)
            // 断开连接，立即重连
            return wifiManager.reconnect()
        }

        /**
         * 判断是否是WIFI
         * @return
         */
        fun isWifiConnect(): Boolean {
            val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifiNetworkInfo: NetworkInfo? = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // A null NetworkInfo counts as not connected.
            return wifiNetworkInfo?.isConnected ?: false
        }


    }
}
