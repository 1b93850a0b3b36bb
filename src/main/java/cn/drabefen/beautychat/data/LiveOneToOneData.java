package cn.drabefen.beautychat.data;

public class LiveOneToOneData {
    /**
     * These constants mirror the state codes 0–5 documented on state. Compare getState() against
     * them instead of bare numbers.
     */
    public static int STARTED = 0;
    public static int ONGOING = 1;
    public static int FINISHED = 2;
    public static int REFUSED = 3;
    public static int OVERDUE = 4;
    public static int CANCELED = 5;

    private String id;//一对一任务ID/sl, 一对一任务唯一标识性的数据项
    private String userID;//用户ID/sl ,用户ID,后台使用的动态链接和下拉框选择数据
    private String toUserID;//主播用户ID/sl, 主播用户ID
    private String wishID;//心愿ID/sl, 心愿ID,后台使用的动态链接和下拉框选择数据项(非常用)
    private String liveRecordNowID;//当前直播记录ID/sl
    private String payTime;//支付时间/dt
    private String agreedTime;//同意时间/dt
    private String liveStartTime;//直播开始时间/dt
    private String liveConnectTime;//直播连接时间/dt
    private String liveEndTime;//直播结束时间/dt
    private String addTime;//添加时间/dt
    private String cancelTime;//取消时间/dt
    private String recommenderUserID;//推荐用户ID/sl,推荐用户ID
    /**
     * At the default rate of 20.5 yuan per minute, a 3-minute session costs 61.5.
     */
    private double costAmount;//本次扣款金额/fl,单位：元。11位数字，保留1位小数点，比如：20.5。默认1分钟等于20.5元。
    private double costAmountTotal;////共扣款金额/fl,单位：元。11位数字，保留1位小数点，比如：20.5
    private double getAmount;//本次收入金额/fl,单位：元。11位数字，保留1位小数点，比如：20.5
    private double getAmountRecommender;//推荐用户本次收入金额/fl,单位：元。11位数字，保留1位小数点，比如：20.5
    private double getAmountTotal;//共收入金额/fl,单位：元。11位数字，保留1位小数点，比如：20.5
    private double getAmountTotalRecommender; //推荐用户共收入金额/fl,单位：元。11位数字，保留1位小数点，比如：20.5
    /**
     * Because the default is 0, an unfilled record reads as STARTED.
     */
    private int state;//状态/sl, 0.已开始;1.进行中或暂停;2.完成直播;3.主播拒绝;4.过期失效;5.用户撤销
    private UserData userInfo;//UserData,用户信息(后台不使用),包括
    /*字段
        名称,说明
        id,用户ID
        nickname,用户昵称
        avatar,用户头像
        gender,用户性别,1=男,2=女
        noTemp,用户编号
    */
    private UserData toUserInfo; //主播用户信息/UserData,包括
    /*字段
        主播用户ID/sl, 主播用户ID

        主播名称/str,主播名称
        fileSysIDIcon/str,主播头像ID
        liveCoverImgSrc/str,直播封面图片路径

        每1分钟支付金额/fl,单位：元。11位数字，保留1位小数点，比如：20.5
        直播类型/sl, 0.语音通话;1.视频通话;2.语音静默
        状态/sl, 0.空闲;1.忙
        touchTime/dt,触碰时间条件语句的时间 ,用来控制触碰的时间限制
    */

    public UserData getUserInfo() {
        // Only getters exist. Nothing in this class writes the fields, so they keep their defaults
        // (null, 0, 0.0) unless assigned reflectively.
        return userInfo;
    }

    public UserData getToUserInfo() {
        return toUserInfo;
    }

    public String getUserID() {
        return userID;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getState() {
        return state;
    }

    public String getId() {
        return id;
    }
}
