/*
 * Models one task tied to a wish: the requesting user and host, a selected winner, the wish and
 * wish-support IDs, a whole-yuan quoted amount, free-text contents and a multi-stage state code.
 * Next to the state it keeps separate flags and timestamps for user and host confirmation,
 * complaints by either side, a to-do marker and completion, plus nested UserData for both parties.
 * Every field has a plain getter and setter and nothing ties a flag to its timestamp, so
 * setUserConfirmed(true) leaves userConfirmedTime unchanged until setUserConfirmedTime is also
 * called.
 */
package cn.drabefen.beautychat.data;

public class TaskData {
    private String id; //任务ID/sl , 任务唯一标识性的数据项
    private String userID; //用户ID/sl, 用户ID,后台使用的动态链接和下拉框选择数据项(非常用)
    private String toUserID; //主播用户ID/sl, 主播用户ID,后台使用的动态链接和下拉框选择数据项(非常用)
    /**
     * winnerID is stored apart from userID and toUserID; nothing here checks that it matches
     * either.
     */
    private String winnerID; //中选用户ID/sl, 中选用户ID,后台使用的动态链接和下拉框选择数据
    private String wishID; //心愿ID/sl, 心愿ID
    private String wishSupportID; //心愿支持ID/sl, 任务唯一标识性的数据项
    /**
     * amount is an int, so a quote such as 20.5 yuan cannot be held, unlike the double amounts in
     * the live task and wallet records.
     */
    private int amount; //任务支持报价 int ,任务支持报价/元
    private String contents; //任务说明/str ,任务说明.可以描述自己的能力和特长等信息
    /**
     * Each state code from 0 to 4 groups several outcomes, so the state alone cannot tell, for
     * example, a completed task from a failed or refunded one at 4.
     */
    private int state; //状态/sl, 0.心愿报名中;1.已进行中或通话Token获取成功用户未进直播等会和主播;2.主播确认中或超60分钟(1小时)主播上传直播录播或未上传结束直播扣末项佣金追加下行任务;
    // 3.确认完成中或未佣金支付中或已撤销;4.已完成或已失败或已退款
    private boolean isComplainedByUser; //是否用户投诉/bl, 是否用户投诉
    private boolean isComplainedByToUser; //是否被主播投诉/bl, 是否被主播投诉
    private boolean isDeal; //是否要处理/bl, 是否要处理
    /**
     * User and host confirmation are separate booleans, both false until set, and setting one
     * never changes the other.
     */
    private boolean isUserConfirmed; //用户是否确认/bl, 是否确认
    private boolean isToUserConfirmed; //主播是否确认/bl, 是否确认
    /**
     * All time fields are Strings, so their format is whatever was stored and ordering them needs
     * parsing first.
     */
    private String addTime; //添加时间/dt, 添加时间
    private String agreedTime; //同意时间/dt, 同意时间
    private String userConfirmedTime; //用户确认时间/dt, 用户确认时间
    private String toUserConfirmedTime; //主播确认时间/dt, 主播确认时间
    private String dealTime; //处理时间/dt, 处理时间
    private String finishedTime; //完成时间（汇款时间）/dt, 完成投诉时间（汇款时间）
    private String complainedByUserTime; //用户投诉时间/dt, 用户投诉时间
    private String complainedByToUserTime; //主播投诉时间/dt, 主播投诉时间
    private String wishTitle; //心愿标题/str,心愿标题
    /**
     * userInfo and toUserInfo are kept apart from userID and toUserID, so changing an ID leaves
     * the nested UserData as it was.
     */
    private UserData userInfo; //用户信息,用户信息(后台不使用),包括
    /*字段
        名称,说明
        id,用户ID
        nickname,用户昵称
        avatar,用户头像
        gender,用户性别,1=男,2=女
        noTemp,用户编号
    */
    private UserData toUserInfo;//主播用户信息,主播用户信息(后台不使用),包括
    /*字段
        名称,说明
        id,主播ID
        nickname,主播昵称
        avatar,主播头像
        gender,主播性别,1=男,2=女
        noTemp,主播编号
        taskInfoID,当前任务ID
    */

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

    public String getWishSupportID() {
        return wishSupportID;
    }

    public void setWishSupportID(String wishSupportID) {
        this.wishSupportID = wishSupportID;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The is-prefixed boolean fields get isXxx() getters and setXxx() setters without the prefix,
     * so bean-style tools name them complainedByUser, complainedByToUser, deal, userConfirmed and
     * toUserConfirmed.
     */
    public boolean isComplainedByUser() {
        return isComplainedByUser;
    }

    public void setComplainedByUser(boolean complainedByUser) {
        isComplainedByUser = complainedByUser;
    }

    public boolean isComplainedByToUser() {
        return isComplainedByToUser;
    }

    public void setComplainedByToUser(boolean complainedByToUser) {
        isComplainedByToUser = complainedByToUser;
    }

    public boolean isDeal() {
        return isDeal;
    }

    public void setDeal(boolean deal) {
        isDeal = deal;
    }

    public boolean isUserConfirmed() {
        return isUserConfirmed;
    }

    public void setUserConfirmed(boolean userConfirmed) {
        isUserConfirmed = userConfirmed;
    }

    public boolean isToUserConfirmed() {
        return isToUserConfirmed;
    }

    public void setToUserConfirmed(boolean toUserConfirmed) {
        isToUserConfirmed = toUserConfirmed;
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

    public String getUserConfirmedTime() {
        return userConfirmedTime;
    }

    public void setUserConfirmedTime(String userConfirmedTime) {
        this.userConfirmedTime = userConfirmedTime;
    }

    public String getToUserConfirmedTime() {
        return toUserConfirmedTime;
    }

    public void setToUserConfirmedTime(String toUserConfirmedTime) {
        this.toUserConfirmedTime = toUserConfirmedTime;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    public String getComplainedByUserTime() {
        return complainedByUserTime;
    }

    public void setComplainedByUserTime(String complainedByUserTime) {
        this.complainedByUserTime = complainedByUserTime;
    }

    public String getComplainedByToUserTime() {
        return complainedByToUserTime;
    }

    public void setComplainedByToUserTime(String complainedByToUserTime) {
        this.complainedByToUserTime = complainedByToUserTime;
    }

    public String getWishTitle() {
        return wishTitle;
    }

    public void setWishTitle(String wishTitle) {
        this.wishTitle = wishTitle;
    }

    public UserData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserData userInfo) {
        this.userInfo = userInfo;
    }

    public UserData getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(UserData toUserInfo) {
        this.toUserInfo = toUserInfo;
    }
}
