/*
 * Stand-in for the Umeng social SDK's image to share (com.umeng.socialize.media.UMImage): here an
 * image from the app's drawable resources, kept by its resource id.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
