/*
 * Stands in for Tencent iLive's ILiveRoomOption: the options a room is created or joined with
 * (its host), and the listener type for a lost room connection.
 */
package com.tencent.ilivesdk.core;

public class ILiveRoomOption {
    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    private final String hostId;

    public ILiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    String getHostId() {
        return hostId;
    }
}
