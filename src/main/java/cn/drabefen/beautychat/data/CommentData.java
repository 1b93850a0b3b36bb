/*
 * One comment on a wish, read-only. userID and user both describe the commenter: the first gives
 * only the id, the second the full user data.
 */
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

    public String getUserID() {
        return userID;
    }

    public String getContents() {
        return contents;
    }

    public int getType() {
        return type;
    }

    public String getAddTime() {
        return addTime;
    }

    public UserData getUser() {
        return user;
    }
}
