/*
 * Stand-in for the WeChat open SDK's callback (com.tencent.mm.opensdk.openapi.IWXAPIEventHandler):
 * hears the answers to the requests sent through IWXAPI.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
