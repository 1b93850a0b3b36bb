/*
 * Stand-in for the Baidu location SDK's client options (com.baidu.location.LocationClientOption):
 * whether fixes carry the address (the city).
 */
package com.baidu.location;

public class LocationClientOption {
    private boolean needAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.needAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
