// Stands in for the Baidu location SDK's BDLocation: one location result.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String city;
    int locType;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /**
     * @return 61 GPS 定位，161 网络定位，62 没有可用的位置
     */
    public int getLocType() {
        return locType;
    }
}
