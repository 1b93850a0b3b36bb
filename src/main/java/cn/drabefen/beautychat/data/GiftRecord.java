/*
 * Describes one gift sent during a live session: the sender and receiver, the price, the live
 * record it belongs to, when it was added and a nested UserData for display. It is a plain bean
 * whose getters and setters store and return values unchanged, with no checks between fields.
 */
package cn.drabefen.beautychat.data;

public class GiftRecord {
    private String id; //记录ID/sl ,记录唯一标识性的数据项
    private String liveRecordID;//直播记录ID/sl ,直播记录ID,后台使用的动态链接和下拉框选择数据项(非常用)
    /**
     * Sender and receiver IDs are longs, unlike the String id and liveRecordID, and read as 0 when
     * never set.
     */
    private long userIDF;//用户ID /sl,送礼者ID,后台使用的动态链接和下拉框选择数据项(非常用)
    private long userIDS;//用户ID /sl,收礼者ID,后台使用的动态链接和下拉框选择数据项(非常用)
    private double giftPrice;//礼物价格 /fl.填写元
    private String addTime;//添加时间/dt
    private UserData userInfo;//用户信息 UserData,用户信息(后台不使用),包括
    /*字段
        名称,说明
        id,用户ID
        nickname,用户昵称
        avatar,用户头像
        gender,用户性别,1=男,2=女
        noTemp,用户编号
        andromeda，用户炫迈数
        sex，用户性别
    */

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveRecordID() {
        return liveRecordID;
    }

    public void setLiveRecordID(String liveRecordID) {
        this.liveRecordID = liveRecordID;
    }

    public long getUserIDF() {
        return userIDF;
    }

    public void setUserIDF(long userIDF) {
        this.userIDF = userIDF;
    }

    public long getUserIDS() {
        return userIDS;
    }

    public void setUserIDS(long userIDS) {
        this.userIDS = userIDS;
    }

    public double getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(double giftPrice) {
        this.giftPrice = giftPrice;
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
