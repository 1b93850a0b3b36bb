/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.RongIMClientWrapper): the kit's handle on the
 * IM client (RongIM.getRongIMClient()); its connection status listener is the client's.
 */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }
}
