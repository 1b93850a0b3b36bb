/*
 * Stands in for Tencent iLive's ILiveRoomOption: the options a room is created or joined with
 * (its host, taken only), and the listener type for a lost room connection.
 */
package com.tencent.ilivesdk.core;

public class ILiveRoomOption {
    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    public ILiveRoomOption(String hostId) {
    }
}
