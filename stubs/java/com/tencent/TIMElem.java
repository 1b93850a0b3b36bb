/*
 * Stands in for Tencent IM's TIMElem: one element of a TIMMessage; each kind names its type.
 */
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
