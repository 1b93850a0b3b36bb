/*
 * Stands in for Tencent's ILVCallOption: one side's options for a call: the sponsor's id, the tips
 * and custom parameter the callee is shown, the room, the call type (2 video, 1 audio) and the
 * listeners for member and camera events.
 */
package com.tencent.callsdk;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;

public class ILVCallOption {
    private final String sponsorId;
    private String callTips = "";
    private String customParam = "";
    private int roomId;
    private int callType = 2;
    private ILVBCallMemberListener memberListener;
    private ILiveMemStatusLisenter memStatusListener;

    public ILVCallOption(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public ILVCallOption callTips(String tips) {
        this.callTips = tips;
        return this;
    }

    public ILVCallOption customParam(String param) {
        this.customParam = param;
        return this;
    }

    public ILVCallOption setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public int getRoomId() {
        return roomId;
    }

    public ILVCallOption setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public ILVCallOption setMemberListener(ILVBCallMemberListener listener) {
        this.memberListener = listener;
        return this;
    }

    public ILVCallOption setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        this.memStatusListener = listener;
        return this;
    }

    String getSponsorId() {
        return sponsorId;
    }

    String getCallTips() {
        return callTips;
    }

    String getCustomParam() {
        return customParam;
    }

    int getCallType() {
        return callType;
    }

    ILVBCallMemberListener getMemberListener() {
        return memberListener;
    }

    ILiveMemStatusLisenter getMemStatusListener() {
        return memStatusListener;
    }
}
