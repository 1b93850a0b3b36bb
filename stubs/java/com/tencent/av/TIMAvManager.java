/*
 * Stands in for Tencent's TIMAvManager: here only its record types, which ILiveRecordOption takes.
 */
package com.tencent.av;

public class TIMAvManager {
    public enum RecordType {
        VIDEO
    }
}
