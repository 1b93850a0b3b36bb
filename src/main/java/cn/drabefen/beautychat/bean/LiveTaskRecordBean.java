/*
 * Data record of one summon task tied to a wish between two users. It holds ids for the record,
 * both users, the winner, the wish and a live record, plus the wish name and UserData for both
 * sides. It also carries int cost and received amounts, an int state, a deal flag and four time
 * strings. No logic, only accessors. Times stay as unparsed strings and state has no defined
 * values here.
 */
package cn.drabefen.beautychat.bean;

import cn.drabefen.beautychat.data.UserData;

/**
 * 礼物召唤
 */

public class LiveTaskRecordBean {
    private String id;
    private String toUserID;// 受主用户id
    private String userID;// 用户id
    private String winnerID;// 获胜者id
    private String wishID;// 心愿id
    private String liveRecordNowID;
    private String name;// 心愿名称
    /**
     * Nested user details for toUserID, kept separately from the plain id string.
     */
    private UserData toUserInfo;
    private UserData userInfo;
    /**
     * Whole-number amounts; the units are not set in this class.
     */
    private int costAmount;// 金额
    private int getAmount;// 获得金额
    /**
     * Plain int whose meaning is not defined in this class, so any check must match the values the
     * sender uses.
     */
    private int state;// 状态
    /**
     * Read and written by two accessor pairs, isIsDeal/setIsDeal and isDeal/setDeal, which share
     * this one field, so either pair sees the other's changes.
     */
    private boolean isDeal;// 是否已交易
    private String addTime;// 添加时间
    private String agreedTime;// 同意时间
    private String dealTime;// 交易时间
    private String endTime;//结束任务的时间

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

    public String getToUserID() {
        return toUserID;
    }

    public void setToUserID(String toUserID) {
        this.toUserID = toUserID;
    }

    public String getWinnerID() {
        return winnerID;
    }

    public void setWinnerID(String winnerID) {
        this.winnerID = winnerID;
    }

    public String getWishID() {
        return wishID;
    }

    public void setWishID(String wishID) {
        this.wishID = wishID;
    }

    public String getLiveRecordNowID() {
        return liveRecordNowID;
    }

    public void setLiveRecordNowID(String liveRecordNowID) {
        this.liveRecordNowID = liveRecordNowID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(int costAmount) {
        this.costAmount = costAmount;
    }

    public int getGetAmount() {
        return getAmount;
    }

    public void setGetAmount(int getAmount) {
        this.getAmount = getAmount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isIsDeal() {
        return isDeal;
    }

    public void setIsDeal(boolean isDeal) {
        this.isDeal = isDeal;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAgreedTime() {
        return agreedTime;
    }

    public void setAgreedTime(String agreedTime) {
        this.agreedTime = agreedTime;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public UserData getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(UserData toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    /**
     * Same field as isIsDeal.
     */
    public boolean isDeal() {
        return isDeal;
    }

    public void setDeal(boolean deal) {
        isDeal = deal;
    }

    public UserData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserData userInfo) {
        this.userInfo = userInfo;
    }
}
