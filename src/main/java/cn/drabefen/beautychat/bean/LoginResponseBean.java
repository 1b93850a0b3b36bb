/*
 * The server's answer to a third-party sign-in: result state, user id, issued entry secret,
 * password state and new-account flag, all read-only.
 */
package cn.drabefen.beautychat.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方登录的应答。
 */
public class LoginResponseBean {
    private int state;//1=登录成功
    private String userID;//用户ID
    /**
     * Maps the capitalised JSON key onto this lower-case field; without it the value would stay
     * null.
     */
    @SerializedName("EntrySecret")
    private String entrySecret;//服务器下发的 EntrySecret
    private String passwordState;//密码状态
    private int isRegister;//1=新注册, 需要绑定邀请码

    public int getState() {
        return state;
    }

    public String getUserID() {
        return userID;
    }

    public String getEntrySecret() {
        return entrySecret;
    }

    public String getPasswordState() {
        return passwordState;
    }

    public int getIsRegister() {
        return isRegister;
    }
}
