package cn.drabefen.beautychat.util;

import android.content.Context;
import android.content.Intent;

/**
 * The keep-alive service that holds the process up while the user takes call orders, so incoming
 * calls still reach it. Leaving order mode ("勿扰", do not disturb) stops it.
 */
public class KeepLiveHelp {

    public static void stopService(Context context) {
        context.stopService(new Intent(context, KeepLiveService.class));
    }
}
