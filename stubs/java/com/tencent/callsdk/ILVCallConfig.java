/*
 * Stands in for Tencent's ILVCallConfig: the device-wide call settings given to
 * ILVCallManager.init: the notification listener, whether a busy user refuses new calls at once,
 * and how many seconds a call rings before it times out (0: no time-out). The listener for group
 * messages in a call is taken only: no other member's message reaches this device.
 */
package com.tencent.callsdk;

import com.tencent.TIMMessageListener;

public class ILVCallConfig {
    ILVCallNotificationListener notificationListener;
    boolean autoBusy;
    long timeOutSeconds;

    public ILVCallConfig setNotificationListener(ILVCallNotificationListener listener) {
        this.notificationListener = listener;
        return this;
    }

    public ILVCallConfig setAutoBusy(boolean autoBusy) {
        this.autoBusy = autoBusy;
        return this;
    }

    public ILVCallConfig setCallMessageListener(TIMMessageListener listener) {
        return this;
    }

    public ILVCallConfig setTimeOut(long seconds) {
        this.timeOutSeconds = seconds;
        return this;
    }
}
