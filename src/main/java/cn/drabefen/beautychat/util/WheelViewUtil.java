package cn.drabefen.beautychat.util;

import android.content.Context;

public class WheelViewUtil {

    /** Density-independent pixels to pixels, rounded to the nearest pixel. */
    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
