/*
 * Stands in for Tencent's ILVCallNotificationListener: told on the main thread of what the other
 * side of a call did (see ILVCallNotification for the ids).
 */
package com.tencent.callsdk;

public interface ILVCallNotificationListener {
    void onRecvNotification(int callId, ILVCallNotification notification);
}
