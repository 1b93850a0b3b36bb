/*
 * Stands in for Tencent iLive's ILiveRecordOption: what to record (type) and under which file
 * name; ILiveRoomManager.startRecordVideo reads it.
 */
package com.tencent.ilivesdk.core;

import com.tencent.av.TIMAvManager;

public class ILiveRecordOption {
    private TIMAvManager.RecordType recordType = TIMAvManager.RecordType.VIDEO;
    private String fileName = "";

    public ILiveRecordOption recordType(TIMAvManager.RecordType recordType) {
        this.recordType = recordType;
        return this;
    }

    public ILiveRecordOption fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    String getFileName() {
        return fileName;
    }
}
