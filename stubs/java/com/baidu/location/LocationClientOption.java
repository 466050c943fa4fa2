// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption). Own code written
// from the app's calls.
package com.baidu.location;

/**
 * Settings of a LocationClient. The stand-in reads scanSpan only: 1000 ms or more repeats the fix
 * at that interval, less gives one fix per start.
 */
public class LocationClientOption {

    boolean openGps;
    boolean needAddress;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
