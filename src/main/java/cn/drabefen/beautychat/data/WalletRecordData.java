/*
 * Describes one wallet ledger entry: its type, where money came from or went to, the related wish,
 * user, host and gift, the amount with a separate add-or-cut sign, a task name, details and the
 * time added. Each field has a getter and every field except details has a setter; nothing here
 * derives one field from another.
 */
package cn.drabefen.beautychat.data;

/*
 * 用户钱包数据类
 */

public class WalletRecordData {
    private String id;//金额类型数据记录ID/sl , ID
    /**
     * type reads 0 when never set, which matches none of the codes 1 to 3, so code switching on it
     * lands in its default branch.
     */
    private int type;//充值或提现或成本 int ,充值或提现或成本, 1充值 2提现 3成本，测试不用
    private String rechargeFrom;// 充值方式/str ,充值方式, 后台自定义
    private String withdrawalsTo;//提现到方式/str, str,提现到方式, 后台自定义
    private String wishID;//心愿ID/sl, 心愿ID,后台使用的动态链接和下拉框选择数据项(非常用)
    private String wishTitle;//心愿标题/str, 心愿标题
    private String userID;//用户ID/sl,用户ID
    private String toUserID;//主播用户ID/sl,主播用户ID
    /**
     * toUserInfo is independent of toUserID; setting one does not change the other.
     */
    private UserData toUserInfo;//主播用户信息,主播用户信息(后台不使用),包括
    /*字段
        名称,说明
        id,主播ID
        nickname,主播昵称
        avatar,主播头像
        gender,主播性别,1=男,2=女
        noTemp,主播编号
    */
    private double amount;//金额/fl,单位：元。11位数字，保留1位小数点，比如：20.5
    /**
     * amount holds the size and addOrCut the direction, 1 or -1; multiplying them, for example
     * 20.5 by -1, gives -20.5 as the signed change.
     */
    private double addOrCut;//增减/fl , 1增 -1减
    private String liveTaskName;//任务类型/str, 一对一,大胆告白,旅行,最配,假日,三行情书,运动(笨看到就购买) , 代码
    private String addTime;//添加时间/dt
    private String details;//详情/str
    private String giftName;//礼物名称/str,礼物名称

    /**
     * details can only be read here; no setter exists, so its value is never assigned by this
     * class.
     */
    public String getDetails() {
        return details;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public UserData getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(UserData toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    public String getToUserID() {
        return toUserID;
    }

    public void setToUserID(String toUserID) {
        this.toUserID = toUserID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAddOrCut() {
        return addOrCut;
    }

    public void setAddOrCut(double addOrCut) {
        this.addOrCut = addOrCut;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRechargeFrom() {
        return rechargeFrom;
    }

    public void setRechargeFrom(String rechargeFrom) {
        this.rechargeFrom = rechargeFrom;
    }

    public String getWithdrawalsTo() {
        return withdrawalsTo;
    }

    public void setWithdrawalsTo(String withdrawalsTo) {
        this.withdrawalsTo = withdrawalsTo;
    }

    public String getWishID() {
        return wishID;
    }

    public void setWishID(String wishID) {
        this.wishID = wishID;
    }

    public String getWishTitle() {
        return wishTitle;
    }

    public void setWishTitle(String wishTitle) {
        this.wishTitle = wishTitle;
    }

    public String getLiveTaskName() {
        return liveTaskName;
    }

    public void setLiveTaskName(String liveTaskName) {
        this.liveTaskName = liveTaskName;
    }
}
