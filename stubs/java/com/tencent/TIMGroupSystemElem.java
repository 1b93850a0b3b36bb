/*
 * Stands in for Tencent IM's TIMGroupSystemElem: a group system event (for one, the group was
 * dismissed), as the app reads it; the stand-in's services send none.
 */
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private TIMGroupSystemElemType subtype;
    private String groupId;

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
