// Stands in for the Baidu location SDK's LocationClient: answers with the phone's last known position from LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final int TYPE_GPS = 61;
    private static final int TYPE_FAILED = 62;
    private static final int TYPE_NETWORK = 161;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption locOption = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption locOption) {
        this.locOption = locOption;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * 在后台取位置（和城市），在主线程回答所有注册的监听
     */
    public void start() {
        List<BDLocationListener> targets = new ArrayList<>(listeners);
        LocationClientOption option = locOption;
        new Thread(() -> {
            BDLocation bdLocation = locate(option);
            mainHandler.post(() -> {
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(bdLocation);
                }
            });
        }).start();
    }

    private BDLocation locate(LocationClientOption option) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.locType = TYPE_FAILED;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : providers(option)) {
                if (!manager.getAllProviders().contains(provider)) {
                    continue;
                }
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限
            return bdLocation;
        }
        if (best == null) {
            return bdLocation;
        }
        bdLocation.latitude = best.getLatitude();
        bdLocation.longitude = best.getLongitude();
        bdLocation.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
        if (option.isIsNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    bdLocation.city = addresses.get(0).getLocality();
                }
            } catch (Exception e) {
                // 取不到城市只少了城市
            }
        }
        return bdLocation;
    }

    // 高精度：GPS 和网络；低功耗：只用网络；仅设备：只用 GPS。不开 GPS 时不用 GPS
    private static List<String> providers(LocationClientOption option) {
        List<String> providers = new ArrayList<>();
        if (option.getLocationMode() != LocationClientOption.LocationMode.Battery_Saving && option.isOpenGps()) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.getLocationMode() != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }
        return providers;
    }
}
