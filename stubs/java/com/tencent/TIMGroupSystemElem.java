/*
 * Stands in for Tencent IM's TIMGroupSystemElem: a group system event (for one, the group was
 * dismissed). A test that plays the other user builds one and sends it into the call's group with
 * ILVCallManager.sendGroupMessageAs.
 */
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;

    public TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId) {
        this.subtype = subtype;
        this.groupId = groupId;
    }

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
