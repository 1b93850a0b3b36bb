/*
 * Stand-in for the WeChat open SDK's request base (com.tencent.mm.opensdk.modelbase.BaseReq): what
 * IWXAPI.sendReq takes; getType names the command.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
