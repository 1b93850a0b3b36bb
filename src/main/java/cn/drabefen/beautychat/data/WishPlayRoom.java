/*
 * Describes one play room: a String ID, a numeric room ID, a group ID, a linked wish ID, a playing
 * flag, the last update time and the camera direction. It is a plain bean with a getter and setter
 * for each field and no checks.
 */
package cn.drabefen.beautychat.data;

public class WishPlayRoom {
    private String id;//ID
    /**
     * roomID is a long while groupID is a String, so the two cannot be compared directly.
     */
    private long roomID;//进房间时申请的房间ID,由用户进入房间时由 App 侧指定传入;
    private String groupID;//用户创建或进入房间时的群组ID;
    private String wishID;//创建或进入房间时的wishSupportRecordID
    private boolean isPlaying;//是否播放中
    private String updateTime;//更新时间
    /**
     * cameraDirection reads 0 when never set, outside the documented values 1 and 2.
     */
    private int cameraDirection;//摄像头方向，1：前置；2：后置

    public int getCameraDirection() {
        return cameraDirection;
    }

    public void setCameraDirection(int cameraDirection) {
        this.cameraDirection = cameraDirection;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getRoomID() {
        return roomID;
    }

    public void setRoomID(long roomID) {
        this.roomID = roomID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getWishID() {
        return wishID;
    }

    public void setWishID(String wishID) {
        this.wishID = wishID;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
