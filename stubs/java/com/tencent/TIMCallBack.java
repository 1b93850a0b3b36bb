/*
 * Stands in for Tencent IM's TIMCallBack: the result of a profile call, answered on the main
 * thread by the stand-in's TIMFriendshipManager.
 */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
