/*
 * Stands in for Tencent's ILVCallNotification: what the other side of a call did, by id: 129 the
 * call is ringing, 131 the caller cancelled, 132 nobody answered in time, 133 accepted,
 * 134 rejected, 135 hung up, 136 busy. Stamped in seconds since the epoch.
 */
package com.tencent.callsdk;

public class ILVCallNotification {
    static final int DIALING = 129;
    static final int SPONSOR_CANCEL = 131;
    static final int SPONSOR_TIMEOUT = 132;
    static final int ACCEPTED = 133;
    static final int REJECTED = 134;
    static final int HANGUP = 135;
    static final int LINEBUSY = 136;

    private final int notifId;
    private final String sender;
    private final long timeStamp;

    ILVCallNotification(int notifId, String sender, long timeStamp) {
        this.notifId = notifId;
        this.sender = sender;
        this.timeStamp = timeStamp;
    }

    public int getNotifId() {
        return notifId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "ILVCallNotification{notifId=" + notifId + ", sender=" + sender + ", timeStamp=" + timeStamp + "}";
    }
}
