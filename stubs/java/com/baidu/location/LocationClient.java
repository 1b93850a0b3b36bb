/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), a device here:
 * start() makes one fix, which every registered listener receives on the main thread (posted, so a
 * listener registered right after start() gets it); stop() cancels a pending fix.
 * The fix comes from system properties: "beautychat.latitude" and "beautychat.longitude" (decimal
 * degrees; default: the centre of Beijing) and "beautychat.city" (default "北京市", given only when
 * the option asks for the address). A coordinate property that is not a number gives a fix of type
 * BDLocation.TypeCriteriaException (no location), as a device without a fix would.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    public static final String PROPERTY_LATITUDE = "beautychat.latitude";
    public static final String PROPERTY_LONGITUDE = "beautychat.longitude";
    private static final String PROPERTY_CITY = "beautychat.city";

    static final String DEFAULT_LATITUDE = "39.9087";
    static final String DEFAULT_LONGITUDE = "116.3975";
    static final String DEFAULT_CITY = "北京市";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private boolean fixPending;

    private final Runnable fixTask = new Runnable() {
        @Override
        public void run() {
            synchronized (LocationClient.this) {
                fixPending = false;
                if (!started) {
                    return;
                }
            }
            BDLocation location = readFix();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        // the fix needs nothing from the context: it comes from the setting
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public synchronized void start() {
        started = true;
        if (!fixPending) {
            fixPending = true;
            mainHandler.post(fixTask);
        }
    }

    public synchronized void stop() {
        started = false;
        fixPending = false;
        mainHandler.removeCallbacks(fixTask);
    }

    private BDLocation readFix() {
        String city = option.isNeedAddress() ? System.getProperty(PROPERTY_CITY, DEFAULT_CITY) : null;
        try {
            double latitude = Double.parseDouble(System.getProperty(PROPERTY_LATITUDE, DEFAULT_LATITUDE).trim());
            double longitude = Double.parseDouble(System.getProperty(PROPERTY_LONGITUDE, DEFAULT_LONGITUDE).trim());
            return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, city);
        } catch (NumberFormatException e) {
            // a device without a fix reports 4.9E-324 (Double.MIN_VALUE) for both coordinates
            return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null);
        }
    }
}
