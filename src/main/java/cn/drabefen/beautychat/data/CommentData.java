package cn.drabefen.beautychat.data;

/**
 * 心愿评论。
 */
public class CommentData {
    private String id;//评论ID
    private String userID;//评论用户ID
    private String contents;//评论内容
    private int type;//评论类型, 0=普通评论
    private String addTime;//添加时间
    private UserData user;//评论用户信息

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

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
