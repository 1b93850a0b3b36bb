/*
 * Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): the result type, the
 * coordinates and, when the client's option asks for the address, the city. The stand-in's
 * LocationClient fills it from its setting.
 */
package com.baidu.location;

public class BDLocation {
    /** No usable fix could be had (the stand-in's setting holds no coordinates). */
    public static final int TypeCriteriaException = 62;
    /** A fix from the network locator. */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;

    BDLocation(int locType, double latitude, double longitude, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
