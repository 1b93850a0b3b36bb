/*
 * Keeps the room or call in progress as static fields, so every screen in the process reads and
 * writes one shared copy without passing it along. Each setter overwrites a single value and
 * nothing here resets them, so values from the last room stay until they are set again.
 */
package cn.drabefen.beautychat.tencent.model;

/**
 * The live room or call in progress, kept statically: its host, room and chat group, the live
 * record on the server and how long the call lasted.
 */
public class CurLiveInfo {
    /**
     * This field is public as well as reachable through getHostID and setHostID, so code elsewhere
     * can assign it directly without the setter.
     */
    public static String hostID;
    private static String hostName;
    private static String hostAvator;
    private static int hostLv;
    private static String title;
    private static String address;
    private static int roomNum;
    private static int cameraIndex;
    /**
     * Like every String field here, this is null until its setter has run; int and long fields
     * read 0 until then.
     */
    private static String chatRoomID;
    private static String curLiveRecordId;
    private static long liveTimeLength;

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }

    public static void setHostLv(int hostLv) {
        CurLiveInfo.hostLv = hostLv;
    }

    public static void setTitle(String title) {
        CurLiveInfo.title = title;
    }

    public static void setAddress(String address) {
        CurLiveInfo.address = address;
    }

    public static void setRoomNum(int roomNum) {
        CurLiveInfo.roomNum = roomNum;
    }

    public static void setCameraIndex(int cameraIndex) {
        CurLiveInfo.cameraIndex = cameraIndex;
    }

    public static String getChatRoomID() {
        return chatRoomID;
    }

    public static void setChatRoomID(String chatRoomID) {
        CurLiveInfo.chatRoomID = chatRoomID;
    }

    public static String getCurLiveRecordId() {
        return curLiveRecordId;
    }

    public static void setCurLiveRecordId(String curLiveRecordId) {
        CurLiveInfo.curLiveRecordId = curLiveRecordId;
    }

    public static long getLiveTimeLength() {
        return liveTimeLength;
    }

    public static void setLiveTimeLength(long liveTimeLength) {
        CurLiveInfo.liveTimeLength = liveTimeLength;
    }
}
