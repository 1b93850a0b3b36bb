/*
 * Stand-in for the Umeng social SDK's platform names (com.umeng.socialize.bean.SHARE_MEDIA): the
 * share and sign-in platforms the app offers; toSnsPlatform gives the platform's entry as the
 * share board holds it.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA;

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
