/*
 * Pairs a call SDK ILVCallNotification with its call ID; the constructor sets both and only
 * getters read them back.
 */
package cn.drabefen.beautychat.data;

import com.tencent.callsdk.ILVCallNotification;

public class FirstNotificationData {
    private ILVCallNotification notification;
    private int callId;

    public FirstNotificationData(ILVCallNotification notification, int callId) {
        this.notification = notification;
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }

    public ILVCallNotification getNotification() {
        return notification;
    }
}
