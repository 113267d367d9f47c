/*
 * Resolves the device's current position to a province, district and city and hands it to a
 * caller-supplied callback. getLocation stores the callback, a fresh MyListener and the
 * LocationManager in companion state. It opens the location settings screen if neither provider
 * exists or neither location permission is granted; otherwise it registers the listener with both
 * the GPS and network providers. Each fix the listener receives starts a new thread that
 * reverse-geocodes it, and the first non-empty result stops updates and invokes the callback on
 * that worker thread.
 */
package com.peltenor.baseutil.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.vallero.tiancheng_utils.utils.AddressEntity
import com.peltenor.baseutil.BaseApp
import java.io.IOException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 简单的获取地址位置
 */
class LocationUtil {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context

        private lateinit var callback: (address: AddressEntity) -> Unit

        private lateinit var listener: MyListener

        private var locationManager: LocationManager? = null

        /**
         * Each call replaces the shared callback and listener, so only the latest caller is
         * notified; the listener from an earlier call is removed first.
         */
        fun getLocation(callback: (address: AddressEntity) -> Unit) {
            this.callback = callback
            // On the first call locationManager is still null, so the safe call skips evaluating
            // the uninitialised listener; on later calls it unregisters the previous listener.
            locationManager?.removeUpdates(listener) // 注销上次调用的监听
            listener = MyListener()
            context = BaseApp.context
            locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // 获取位置信息之前判断GPS和网络是否都未开启
            val gpsProvider = locationManager?.getProvider(LocationManager.GPS_PROVIDER) // 判断GPS是否正常启动
            val networkProvider = locationManager?.getProvider(LocationManager.NETWORK_PROVIDER) // 判断WLAN是否正常启动
            // getProvider returns null for a provider the device does not have, so this branch is
            // taken only when neither provider exists.
            if (gpsProvider == null && networkProvider == null) {
                Toast.makeText(context, "无法定位，请打开定位服务", Toast.LENGTH_SHORT).show()
                val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = (Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(intent)
                return
            }
            // Continues if either the fine or the coarse permission is granted; with neither, the
            // user is sent to the location settings screen rather than shown a permission prompt.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                Toast.makeText(context, "无法定位，请打开定位服务", Toast.LENGTH_SHORT).show()
                val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = (Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(intent)
                return
            }
            // 更新位置信息
            //表示选择的是Gps定位模式，由GPS卫星为我们提供定位服务
            //表示选择的是Network定位模式，有工作基站为我们提供定位服务
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 1f, listener)
            // Uses the same listener, 100 ms minimum interval and 1 m minimum distance as the GPS
            // request above, so fixes from both providers race to be reported.
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 1f, listener)
        }

        /**
         * 继承LocationListener
         */
        class MyListener : LocationListener {
            /**
             * The flag belongs to one listener instance, so each getLocation call reports at most
             * once.
             */
            private val reported = AtomicBoolean() // GPS和网络的定位可能同时到来，只回调一次
            override fun onLocationChanged(location: Location) {
                // 定位回调
                val latitude = location.latitude
                val longitude = location.longitude
                // The Geocoder uses the shared application context and the default locale, so
                // place names come back in the device language.
                val geocoder = Geocoder(context, Locale.getDefault())
                val runnable = Runnable {
                    try {
                        // getFromLocation blocks during the lookup, which is why it runs inside
                        // this thread rather than directly in the listener callback; maxResults 1
                        // keeps a single address.
                        val lstAddress = geocoder.getFromLocation(latitude, longitude, 1)
                        // An empty or null result leaves updates registered, so a later fix retries the
                        // lookup.
                        if (!lstAddress.isNullOrEmpty() && reported.compareAndSet(false, true)) {
                            val address = lstAddress[0]
                            // 获取到地址
                            val province = address.adminArea // 省
                            val district = address.subLocality // 区
                            val city = address.locality // 市
                            // 取消定位
                            locationManager?.removeUpdates(listener)
                            // Runs on the worker thread, so callers that touch views must switch
                            // to the main thread themselves.
                            callback.invoke(AddressEntity(province, district, city))
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                // 创建一个新线程,在该线程中通过Geocoder获取位置信息
                try {
                    Thread(runnable).start()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            /**
             * Status, enable and disable events are only printed and do not affect reporting.
             */
            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
                println("$provider$status$extras")
            }

            override fun onProviderEnabled(provider: String) {
                println(provider)
            }

            override fun onProviderDisabled(provider: String) {
                println(provider)
            }

        }
    }
}
