/*
 * Stands in for Tencent iLive's ILiveRecordOption: under which file name to record (the type,
 * video, is taken only); ILiveRoomManager.startRecordVideo reads it.
 */
package com.tencent.ilivesdk.core;

import com.tencent.av.TIMAvManager;

public class ILiveRecordOption {
    private String fileName = "";

    public ILiveRecordOption recordType(TIMAvManager.RecordType recordType) {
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
