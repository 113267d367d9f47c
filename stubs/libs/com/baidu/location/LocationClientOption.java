// Stands in for the Baidu location SDK's LocationClientOption: what LocationClient asks for.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean openGps;
    private boolean isNeedAddress;

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /**
     * 返回系统的经纬度，不换坐标系
     */
    public void setCoorType(String coorType) {
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * 每次 start 只回答一次，没有连续的 GPS 结果
     */
    public void setLocationNotify(boolean locationNotify) {
    }

    /**
     * 没有单独的定位进程
     */
    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    /**
     * 用的是系统记下的最后位置，不分是否模拟
     */
    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }

    public boolean isIsNeedAddress() {
        return isNeedAddress;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
