/*
 * Stand-in for the Umeng social SDK's sign-in callback (com.umeng.socialize.UMAuthListener): how
 * UMShareAPI reports a third-party sign-in; onComplete carries the user's data as a map.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    int ACTION_GET_PROFILE = 2;

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
