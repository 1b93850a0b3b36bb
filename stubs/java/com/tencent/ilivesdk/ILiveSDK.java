/*
 * Stands in for Tencent iLive's ILiveSDK: the SDK's entry; getAvVideoCtrl gives the (camera-less)
 * local video device.
 */
package com.tencent.ilivesdk;

import com.tencent.av.sdk.AVVideoCtrl;

public class ILiveSDK {
    private static ILiveSDK instance;

    private final AVVideoCtrl avVideoCtrl = new AVVideoCtrl();

    public static synchronized ILiveSDK getInstance() {
        if (instance == null) {
            instance = new ILiveSDK();
        }
        return instance;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return avVideoCtrl;
    }
}
