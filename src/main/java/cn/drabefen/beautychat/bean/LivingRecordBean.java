/*
 * One recorded live session of a host, with video address, live type, view count and time. All six
 * fields lack setters, so they are set only by whatever builds the object from data.
 */
package cn.drabefen.beautychat.bean;

/**
 * 直播回放记录。
 */
public class LivingRecordBean {
    private String id;//直播记录ID
    private String userID;//主播用户ID
    private String videoSrc;//录像地址
    private String liveType;//直播类型
    private int checkTimes;//观看次数
    private String addTime;//添加时间

    public String getId() {
        return id;
    }

    public String getUserID() {
        return userID;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public String getLiveType() {
        return liveType;
    }

    public int getCheckTimes() {
        return checkTimes;
    }

    public String getAddTime() {
        return addTime;
    }
}
