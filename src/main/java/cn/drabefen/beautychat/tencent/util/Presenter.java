/*
 * Base type for helpers whose onDestory must release listeners and references.
 */
package cn.drabefen.beautychat.tencent.util;

public abstract class Presenter {
    /**
     * 销毁
     */
    public abstract void onDestory();
}
