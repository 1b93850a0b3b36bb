/*
 * Models a one-to-one live task between a user and a host: IDs for both sides with their nested
 * UserData, the wish and current live record it links to, a selected winner, expected and actual
 * amounts, a state code, a to-do flag and four timestamps. It is a plain bean: setters store
 * values as given and getters return them, and nothing checks that state, times and amounts agree
 * with each other.
 */
package cn.drabefen.beautychat.data;

public class LiveTaskData {
    private String id;//一对一任务ID/sl, 一对一任务唯一标识性的数据项
    private String userID;//用户ID/sl ,用户ID,后台使用的动态链接和下拉框选择数据(非常用)
    /**
     * userInfo and toUserInfo are stored apart from the userID and toUserID strings, so setting an
     * ID does not change the matching UserData.
     */
    private UserData userInfo;
    private String toUserID;//主播用户ID/sl, 主播用户ID, 后台使用的动态链接和下拉框选择数据项(非常用)
    private UserData toUserInfo;
    /*字段
        名称,说明
        id,用户ID
        nickname,用户昵称
        avatar,用户头像
        gender,用户性别,1=男,2=女
        noTemp,用户编号
    */
    private String wishID;//心愿ID/sl, 心愿ID,后台使用的动态链接和下拉框选择数据项(非常用)
    /**
     * winnerID is a separate String from userID and toUserID; nothing here checks that it matches
     * either.
     */
    private String winnerID;//中选用户ID/sl,中选用户ID
    private String liveRecordNowID;//当前直播记录ID/sl,当前直播记录ID,后台使用的动态链接和下拉框选择数据项(非常用)
    private String name;//名称/str, 名称
    private double getAmount;//实际收入/fl, 实际收入
    private double costAmount;//预计消耗的用户金额，单位：元。11位数字，保留1位小数点，比如：20.5
    /**
     * State starts at the int default of 0, which by the documented codes already reads as not
     * selected, so a freshly built object looks the same as a real state-0 task.
     */
    private int state;//状态 int,状态, 0.未中选;1.已中选;2直播中;3完成;4关闭
    private boolean isDeal;//是否要处理/bl,是否要处理
    private String addTime;//添加时间/dt
    private String agreedTime;//同意时间/dt
    private String dealTime;//处理时间/dt
    private String endTime;//完成时间/dt

    /**
     * Accessors are listed in a different order from the fields; each one still reads or writes
     * only the field of the same name.
     */
    public UserData getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(UserData toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    public UserData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserData userInfo) {
        this.userInfo = userInfo;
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

    public double getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(double costAmount) {
        this.costAmount = costAmount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public double getGetAmount() {
        return getAmount;
    }

    public void setGetAmount(double getAmount) {
        this.getAmount = getAmount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveRecordNowID() {
        return liveRecordNowID;
    }

    public void setLiveRecordNowID(String liveRecordNowID) {
        this.liveRecordNowID = liveRecordNowID;
    }

    /**
     * Getter isDeal() and setter setDeal() name a bean property called deal, not isDeal, for tools
     * that follow JavaBeans naming.
     */
    public boolean isDeal() {
        return isDeal;
    }

    public void setDeal(boolean deal) {
        isDeal = deal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getToUserID() {
        return toUserID;
    }

    public void setToUserID(String toUserID) {
        this.toUserID = toUserID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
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
}
