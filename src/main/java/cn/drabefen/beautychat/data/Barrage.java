/*
 * One on-screen bullet comment: the sender's nickname, the sender's avatar address and the text,
 * all read-only.
 */
package cn.drabefen.beautychat.data;

public class Barrage {
    private String userName;//发送者昵称
    private String barrageContent;//弹幕内容
    private String avatarUrl;//发送者头像地址

    public String getUserName() {
        return userName;
    }

    public String getBarrageContent() {
        return barrageContent;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
