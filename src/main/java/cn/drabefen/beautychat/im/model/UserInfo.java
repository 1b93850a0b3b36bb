/*
 * Holds the state of one chat interaction room for the current user: room id, environment flag,
 * user profile, viewer and praise counts, login and creator flags, and the signature used for live
 * comments. Each field has a plain getter and setter with no checks, so callers own the
 * consistency of the values. TAG is static, so setTAG changes it for every instance.
 */
package cn.drabefen.beautychat.im.model;

import cn.drabefen.beautychat.data.UserData;

public class UserInfo {
    private static String TAG = "UserInfo";

    /*
    * groupid:聊天互动室的ID*/
    private String groupid;
    /*
    * Env:表示是否为测试环境*/
    private int Env;
    /*
    * userdata : 用户的一些基本信息，用户的头像、个签等*/
    private UserData userdata;
    /**
     * Counts start at zero and change only through their setters; nothing here increments them.
     */
    private int mViewerCount = 0;
    private int mPraiseCount = 0;
    /**
     * Boxed Booleans start as false, so their getters return non-null until a caller passes null
     * to a setter.
     */
    private Boolean mIsLogin = false;
    private Boolean mIsCreater = false;
    /*
    * mUserSig : 用于直播评论互动的签名*/
    private String mUserSig = "";
    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public int getEnv() {
        return Env;
    }

    public void setEnv(int env) {
        Env = env;
    }

    public UserData getUserdata() {
        return userdata;
    }

    public static String getTAG() {
        return TAG;
    }

    public static void setTAG(String TAG) {
        UserInfo.TAG = TAG;
    }

    public int getmViewerCount() {
        return mViewerCount;
    }

    public void setmViewerCount(int mViewerCount) {
        this.mViewerCount = mViewerCount;
    }

    public int getmPraiseCount() {
        return mPraiseCount;
    }

    public void setmPraiseCount(int mPraiseCount) {
        this.mPraiseCount = mPraiseCount;
    }

    public Boolean getmIsLogin() {
        return mIsLogin;
    }

    public void setmIsLogin(Boolean mIsLogin) {
        this.mIsLogin = mIsLogin;
    }

    public Boolean getIsCreater() {
        return mIsCreater;
    }

    public void setIsCreater(Boolean isCreater) {
        mIsCreater = isCreater;
    }

    public String getmUserSig() {
        return mUserSig;
    }

    public void setmUserSig(String mUserSig) {
        this.mUserSig = mUserSig;
    }

    public void setUserdata(UserData userdata){
        this.userdata =userdata;
    }
}
