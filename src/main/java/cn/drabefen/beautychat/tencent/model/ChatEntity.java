package cn.drabefen.beautychat.tencent.model;

/**
 * One line of the call's chat list: who sent it (id, name, level), its text and its type
 * (TencentConstants.TEXT_TYPE for chat text, TencentConstants.SEND_GIFT for a gift, whose text is
 * the gift's name).
 */
public class ChatEntity {
    private String userId;
    private String senderName;
    private int userLv;
    private String context;
    private int type;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getUserLv() {
        return userLv;
    }

    public void setUserLv(int userLv) {
        this.userLv = userLv;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
