/*
 * Wraps one Baidu LocationClient in a lazily created singleton. Building the instance applies a
 * fixed option set, and requestLocation swaps in the caller's listener and then starts the client.
 * Helpers on the companion read LocationManager for the GPS or network provider state and open the
 * system location settings screen. All of them go through AppContext.context.
 */
package com.peltenor.qiaodaotraffic.utils

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.peltenor.qiaodaotraffic.AppContext

class LocationUtils private constructor() {
	private var mLocationClient: LocationClient = LocationClient(AppContext.context)
	private var mLastListener: BDLocationListener? = null

	/**
	 * Options are set on the client here, before any requestLocation call can start it.
	 */
	init {
		initOption()
	}

	/**
	 * 请求定位
	 */
	fun requestLocation(locationListener: BDLocationListener?) {
		// The previous caller's listener is removed first, so each result reaches only the newest caller.
		mLastListener?.let { mLocationClient.unRegisterLocationListener(it) }
		// Kept so the next call can unregister it; passing null clears it.
		mLastListener = locationListener
		mLocationClient.registerLocationListener(locationListener)
		mLocationClient.start()
	}

	private fun initOption() {
		val option = LocationClientOption()
		//可选，设置定位模式，默认高精度
		//LocationMode.Hight_Accuracy：高精度；
		//LocationMode. Battery_Saving：低功耗；
		//LocationMode. Device_Sensors：仅使用设备；
		option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy

		//可选，设置返回经纬度坐标类型，默认gcj02bd09ll：百度经纬度坐标系
		//gcj02：国测局经纬度坐标系；
		//bd09ll：百度墨卡托坐标系；
		//bd09：百度墨卡托经纬度；
		option.setCoorType("bd09ll")

		//可选，设置是否使用gps，默认false
		//使用高精度和仅用设备两种定位模式的，参数必须设置为true
		option.isOpenGps = true

		//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
		option.setLocationNotify(false)

		//可选，定位SDK内部是一个service，并放到了独立进程。
		//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
		option.setIgnoreKillProcess(false)

		//可选，设置是否允许模拟GPS结果
		option.setEnableSimulateGps(false)

		// Asks the SDK to include address information with each location result.
		option.isIsNeedAddress = true
		// The options take effect only once they are assigned to the client.
		mLocationClient.locOption = option
	}

	companion object {
		/**
		 * The backing-field getter creates the instance on first read and returns that same object
		 * afterwards, so it always yields a non-null value.
		 */
		private var instance: LocationUtils? = null
			get() {
				if (field==null){
					field=LocationUtils()
				}
				return field
			}

		/**
		 * 获取定位实例
		 *
		 * @return LocationUtils
		 */
		fun instance(): LocationUtils? {
			return instance
		}

		/**
		 * 判断GPS是否开启
		 *
		 * @return true 表示开启
		 */
		val isGpsEnabled: Boolean
			get() {
				val lm = AppContext.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
				// 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
				return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
			}

		/**
		 * 判断定位是否开启
		 *
		 * @return true 开启
		 */
		val isLocationEnabled: Boolean
			get() {
				// True when either the network or the GPS provider is on, unlike isGpsEnabled,
				// which checks GPS alone.
				val lm = AppContext.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
				// 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
				// 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
				return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
			}

		/**
		 * 打开定位设置项
		 */
		fun openGpsSettings() {
			val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
			// NEW_TASK lets startActivity work when AppContext.context is not an Activity context.
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			AppContext.context.startActivity(intent)
		}
	}
}
