/*
 * Stands in for Tencent IM's TIMElemType: the kinds of message element the app tells apart.
 */
package com.tencent;

public enum TIMElemType {
    Text,
    Custom,
    GroupSystem
}
