/*
 * Stands in for Tencent's ILVIncomingNotification: who calls, the caller's custom parameter (the
 * app's '&'-joined user info), the tips text and when the call was made (seconds since the
 * epoch).
 */
package com.tencent.callsdk;

public class ILVIncomingNotification {
    private final String sponsorId;
    private final String userInfo;
    private final String callTips;
    private final long timeStamp;

    ILVIncomingNotification(String sponsorId, String userInfo, String callTips, long timeStamp) {
        this.sponsorId = sponsorId;
        this.userInfo = userInfo;
        this.callTips = callTips;
        this.timeStamp = timeStamp;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "ILVIncomingNotification{sponsorId=" + sponsorId + ", userInfo=" + userInfo
                + ", callTips=" + callTips + ", timeStamp=" + timeStamp + "}";
    }
}
