// Stand-in for the Baidu location SDK's LocationClientOption (not served): a plain holder of the
// options a LocationClient is given.
package com.baidu.location;

/**
 * Holds the options given through the setters, which the getters return unchanged; the copy
 * constructor copies all four.
 */
public class LocationClientOption {
    private String coorType;
    private int scanSpan;
    private boolean needAddress;
    private boolean openGps;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption other) {
        coorType = other.coorType;
        scanSpan = other.scanSpan;
        needAddress = other.needAddress;
        openGps = other.openGps;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
