/*
 * Stands in for Tencent iLive's ILiveRoomManager: the signed-in user's room on this device (create,
 * join, quit), its camera state, and recording (the microphone switch is taken only). The stand-in's ILVCallManager
 * creates the room when this device places a call and joins it when it accepts one. A recording
 * gives one file id, made of the record option's file name and the start time in seconds.
 * Callbacks answer on the main thread.
 */
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one room's state in plain fields, with create and join behaving alike. Entering needs a
 * signed-in user and no current room. Quitting turns the camera off and ends a recording. Camera,
 * microphone and recording calls fail with an error code when there is no room, and switching
 * cameras also fails when the camera is off. Results go to a callback only when one is given, and
 * it is posted to the main thread.
 */
public class ILiveRoomManager {
    private static final String MODULE = "ILiveRoomManager";
    private static final int ERR_NOT_LOGGED_IN = 8050;
    private static final int ERR_ALREADY_IN_ROOM = 1003;
    private static final int ERR_NOT_IN_ROOM = 1005;
    private static final int ERR_RECORDING = 1006;
    private static final int ERR_NOT_RECORDING = 1007;

    private static ILiveRoomManager instance;

    private boolean inRoom;
    private int roomId;
    private boolean cameraOn;
    private int cameraId = -1;
    private boolean recording;
    private String recordFileName;
    private long recordStartSeconds;

    public static synchronized ILiveRoomManager getInstance() {
        if (instance == null) {
            instance = new ILiveRoomManager();
        }
        return instance;
    }

    public int createRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack);
    }

    public int joinRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack);
    }

    private int enter(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        if (ILiveLoginManager.getInstance().getMyUserId() == null) {
            fail(callBack, ERR_NOT_LOGGED_IN, "not logged in");
            return ERR_NOT_LOGGED_IN;
        }
        if (inRoom) {
            fail(callBack, ERR_ALREADY_IN_ROOM, "already in room " + this.roomId);
            return ERR_ALREADY_IN_ROOM;
        }
        inRoom = true;
        this.roomId = roomId;
        succeed(callBack, null);
        return 0;
    }

    public int quitRoom(ILiveCallBack callBack) {
        if (!inRoom) {
            fail(callBack, ERR_NOT_IN_ROOM, "not in a room");
            return ERR_NOT_IN_ROOM;
        }
        inRoom = false;
        cameraOn = false;
        cameraId = -1;
        recording = false;
        succeed(callBack, null);
        return 0;
    }

    public int enableCamera(int cameraId, boolean enable) {
        if (!inRoom) {
            return ERR_NOT_IN_ROOM;
        }
        cameraOn = enable;
        this.cameraId = cameraId;
        return 0;
    }

    public int enableMic(boolean enable) {
        if (!inRoom) {
            return ERR_NOT_IN_ROOM;
        }
        return 0;
    }

    /**
     * The open camera's id, or -1 when the camera is off or there is no room.
     */
    public int getCurCameraId() {
        return inRoom && cameraOn ? cameraId : -1;
    }

    public int switchCamera(int cameraId) {
        if (getCurCameraId() == -1) {
            return ERR_NOT_IN_ROOM;
        }
        this.cameraId = cameraId;
        return 0;
    }

    public void startRecordVideo(ILiveRecordOption option, ILiveCallBack callBack) {
        if (!inRoom) {
            fail(callBack, ERR_NOT_IN_ROOM, "not in a room");
            return;
        }
        if (recording) {
            fail(callBack, ERR_RECORDING, "already recording");
            return;
        }
        recording = true;
        recordFileName = option.getFileName();
        recordStartSeconds = System.currentTimeMillis() / 1000;
        succeed(callBack, null);
    }

    public void stopRecordVideo(ILiveCallBack<List<String>> callBack) {
        if (!inRoom || !recording) {
            fail(callBack, ERR_NOT_RECORDING, "not recording");
            return;
        }
        recording = false;
        List<String> files = new ArrayList<>();
        files.add(recordFileName + "_" + recordStartSeconds);
        succeed(callBack, files);
    }

    private static <T> void succeed(final ILiveCallBack<T> callBack, final T data) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(data);
            }
        });
    }

    private static void fail(final ILiveCallBack<?> callBack, final int code, final String msg) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(MODULE, code, msg);
            }
        });
    }
}
