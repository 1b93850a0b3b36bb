/*
 * Stands in for Tencent iLive's ILiveCallBack: the result of a login, room, record or message
 * call, answered on the main thread by the stand-in.
 */
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
