package cn.drabefen.beautychat.data;

/**
 * 直播间中大礼物展示队列的一项。
 */
public class GiftDataForShowBig {
    private String userID;//送礼者ID
    private String nickname;//送礼者昵称
    private String avatar;//送礼者头像
    private String giftName;//礼物名称
    private String giftImg;//礼物图片地址
    private int giftNum;//礼物数量

    public GiftDataForShowBig(String userID, String nickname, String avatar, String giftName, String giftImg, int giftNum) {
        this.userID = userID;
        this.nickname = nickname;
        this.avatar = avatar;
        this.giftName = giftName;
        this.giftImg = giftImg;
        this.giftNum = giftNum;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
