/*
 * Stand-in for the Umeng social SDK's share-board entry (com.umeng.socialize.shareboard.SnsPlatform):
 * holds the platform it stands for in mPlatform.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        this.mPlatform = platform;
    }
}
