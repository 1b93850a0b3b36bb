/*
 * Describes one member of a live room's audience who sent a message or gift: id, nickname, avatar
 * and user level. Only the level can change after construction.
 */
package cn.drabefen.beautychat.data;

/**
 * 直播间中的一个观众(消息或礼物的发送者)。
 */
public class LiveAudienceData {
    private String userID;//用户ID
    private String nickname;//昵称
    private String avatar;//头像地址
    private int userLevel;//用户等级

    public LiveAudienceData(String userID, String nickname, String avatar, int userLevel, int type) {
        this.userID = userID;
        this.nickname = nickname;
        this.avatar = avatar;
        this.userLevel = userLevel;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserLevel() {
        return userLevel;
    }

    /**
     * The only mutator, so id, nickname and avatar stay as constructed.
     */
    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }
}
