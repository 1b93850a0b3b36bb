/*
 * Stand-in for the WeChat open SDK's entry (com.tencent.mm.opensdk.openapi.IWXAPI): register the
 * app's id, send a request, and name the handler that hears the answers (handleIntent).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
