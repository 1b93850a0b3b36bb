/*
 * Holds one live-session recording entry: the record's own ID, the owning user, the related wish,
 * the recording file ID, the video download path and the time it was added. All six fields are
 * Strings with plain getters and setters, so null means a value was never set and no format is
 * checked.
 */
package cn.drabefen.beautychat.data;

public class LiveRecordData {
    private String id;//直播记录ID/sl,
    private String userID;//用户ID/sl, 用户ID
    private String wishID;//心愿ID/sl, 心愿ID,后台使用的动态链接和下拉框选择数据项(非常用)
    private String fileID;//录制文件ID/str,录制文件ID
    private String videoSrc;//下载地址/i2,视频地址
    private String addTime;//添加时间/dt

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getWishID() {
        return wishID;
    }

    public void setWishID(String wishID) {
        this.wishID = wishID;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
