/*
 * Stands in for Tencent's ILVIncomingListener: told on the main thread of a call made to the
 * signed-in user.
 */
package com.tencent.callsdk;

public interface ILVIncomingListener {
    void onNewIncomingCall(int callId, int callType, ILVIncomingNotification notification);
}
