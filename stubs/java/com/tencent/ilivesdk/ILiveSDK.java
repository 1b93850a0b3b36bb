/*
 * Stands in for Tencent iLive's ILiveSDK: the SDK's entry; initSdk keeps the app's context and ids,
 * and getAvVideoCtrl gives the (camera-less) local video device.
 */
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.av.sdk.AVVideoCtrl;

public class ILiveSDK {
    private static ILiveSDK instance;

    private final AVVideoCtrl avVideoCtrl = new AVVideoCtrl();
    private Context appContext;
    private int appId;
    private int accountType;

    public static synchronized ILiveSDK getInstance() {
        if (instance == null) {
            instance = new ILiveSDK();
        }
        return instance;
    }

    public void initSdk(Context context, int appId, int accountType) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.accountType = accountType;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return avVideoCtrl;
    }
}
