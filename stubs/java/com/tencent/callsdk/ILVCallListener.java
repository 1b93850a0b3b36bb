/*
 * Stands in for Tencent's ILVCallListener: told on the main thread when a call of this device is
 * established or ends (with the end reason; see ILVCallManager) or fails.
 */
package com.tencent.callsdk;

public interface ILVCallListener {
    void onCallEstablish(int callId);

    void onCallEnd(int callId, int endResult, String endInfo);

    void onException(int iExceptionId, int errCode, String errMsg);
}
