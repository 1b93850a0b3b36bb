/*
 * Holds one entry of a live room's big-gift display queue: the sender's nickname and avatar, and
 * the gift's name, image and count. All values are set in the constructor and only read
 * afterwards.
 */
package cn.drabefen.beautychat.data;

/**
 * 直播间中大礼物展示队列的一项。
 */
public class GiftDataForShowBig {
    private String nickname;//送礼者昵称
    private String avatar;//送礼者头像
    private String giftName;//礼物名称
    private String giftImg;//礼物图片地址
    private int giftNum;//礼物数量

    /**
     * No setters follow, so an entry cannot change once it is queued.
     */
    public GiftDataForShowBig(String userID, String nickname, String avatar, String giftName, String giftImg, int giftNum) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.giftName = giftName;
        this.giftImg = giftImg;
        this.giftNum = giftNum;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public int getGiftNum() {
        return giftNum;
    }
}
