/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.RongContext): the kit's context, a wrapper of
 * the application context that RongIM.init makes; null before init.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static volatile RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        Context app = context.getApplicationContext();
        instance = new RongContext(app != null ? app : context);
    }

    public static RongContext getInstance() {
        return instance;
    }
}
