/*
 * Stands in for Tencent's ILVBCallMemberListener: told of the call members' camera, microphone and
 * joining or leaving.
 */
package com.tencent.callsdk;

public interface ILVBCallMemberListener {
    void onCameraEvent(String id, boolean bEnable);

    void onMicEvent(String id, boolean bEnable);

    void onMemberEvent(String id, boolean bEnter);
}
