/*
 * Stands in for Tencent IM's TIMCustomElem: an element carrying the app's own bytes (its JSON
 * commands); its description is taken only.
 */
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
