/*
 * Bundles a call ID, a call type and the call SDK's ILVIncomingNotification into one read-only
 * holder; the constructor sets all three and only getters are exposed.
 */
package cn.drabefen.beautychat.data;

import com.tencent.callsdk.ILVIncomingNotification;

public class FirstIncomingNitificationData {
    private int callId;
    private int callType;
    private ILVIncomingNotification incomingNotification;

    public FirstIncomingNitificationData(int callId, int callType, ILVIncomingNotification incomingNotification) {
        this.callId = callId;
        this.callType = callType;
        this.incomingNotification = incomingNotification;
    }

    public int getCallId() {
        return callId;
    }

    public int getCallType() {
        return callType;
    }

    public ILVIncomingNotification getIncomingNotification() {
        return incomingNotification;
    }
}
