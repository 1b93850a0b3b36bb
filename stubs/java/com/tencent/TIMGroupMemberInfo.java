/*
 * Stands in for Tencent IM's TIMGroupMemberInfo: the sender of a group message as a member, with
 * the custom fields the sender set on its profile.
 */
package com.tencent;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupMemberInfo {
    private final Map<String, byte[]> customInfo;

    TIMGroupMemberInfo(Map<String, byte[]> customInfo) {
        this.customInfo = new HashMap<>(customInfo);
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
