/*
 * Stand-in for the Baidu location SDK's client options (com.baidu.location.LocationClientOption):
 * whether fixes carry the address (the city) and the interval between fixes while the client runs
 * (below 1000 ms: one fix per start or requestLocation). The coordinate system and the GPS switch
 * are kept only: the stand-in's fix is given in whatever system its setting is written in.
 */
package com.baidu.location;

public class LocationClientOption {
    private boolean needAddress;
    private String coorType = "gcj02";
    private boolean openGps;
    private int scanSpan;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.needAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
