/*
 * User id and avatar with getters only; nothing here assigns them.
 */
package cn.drabefen.beautychat.bean;

public class TopGuardBean {

    private String userID;
    private String avatar;

    public String getUserID() {
        return userID;
    }

    public String getAvatar() {
        return avatar;
    }
}
