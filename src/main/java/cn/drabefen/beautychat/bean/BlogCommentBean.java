/*
 * One comment on a square post, carrying the commenter's user data. Only blogID is read-only;
 * contents, type, time and user each have a setter.
 */
package cn.drabefen.beautychat.bean;

import cn.drabefen.beautychat.data.UserData;

public class BlogCommentBean {
    private String blogID;//帖子ID
    private String contents;//评论内容
    private int type;//评论类型, 1=送礼评论
    private String addTime;//添加时间
    private UserData userInfo;//评论用户信息

    public String getBlogID() {
        return blogID;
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

    /**
     * Any int is stored unchecked; only 1 has a meaning named here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public UserData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserData userInfo) {
        this.userInfo = userInfo;
    }
}
