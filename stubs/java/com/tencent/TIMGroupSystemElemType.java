/*
 * Stands in for Tencent IM's TIMGroupSystemElemType: the group system event the app reacts to
 * (the group was dismissed).
 */
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}
