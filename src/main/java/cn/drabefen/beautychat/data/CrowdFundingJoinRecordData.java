/*
 * Holds one crowdfunding join record as a mutable bean: who receives the money, which task it
 * belongs to, which users joined, how much was paid, the state and when it was added, plus a
 * nested UserData for display. Each field has a plain getter and setter with no checks, so callers
 * read back exactly what was last stored.
 */
package cn.drabefen.beautychat.data;

//众筹加入记录
public class CrowdFundingJoinRecordData {
    private  String id;//记录ID ,录唯一标识性的数据项
    private  String userGetID;//收益人ID ,主播用户ID
    private  String taskID;//任务ID,主播的任务ID ,后台使用的动态链接和下拉框选择数据项(非常用)
    private  long userIDF;//用户ID ,参与用户ID,后台使用的动态链接和下拉框选择数据项(非常用)
    /**
     * The two participant IDs are longs, while id, userGetID and taskID are Strings, so comparing
     * them across records needs an explicit conversion.
     */
    private  long userIDS;//用户ID ,参与用户ID
    private  double payAmount;//支付金额/s
    /**
     * An unset state stays at the int default of 0, which is neither of the documented values 1
     * and 2.
     */
    private  int state;//状态/sl, 1.预约成功;2.完成直播
    private  String addTime;//添加时间/dt
    private UserData userInfo;//用户信息UserData,用户信息(后台不使用),包括
    /*字段
        名称,说明
        id,用户ID
        nickname,用户昵称
        avatar,用户头像
        gender,用户性别,1=男,2=女
        noTemp,用户编号
    */

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserGetID() {
        return userGetID;
    }

    public void setUserGetID(String userGetID) {
        this.userGetID = userGetID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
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

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
