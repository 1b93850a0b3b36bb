/*
 * Stand-in for the WeChat open SDK's response base (com.tencent.mm.opensdk.modelbase.BaseResp): the
 * answer IWXAPIEventHandler.onResp hears; errCode 0 is success, ERR_USER_CANCEL (-2) the user gave up.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public abstract int getType();
}
