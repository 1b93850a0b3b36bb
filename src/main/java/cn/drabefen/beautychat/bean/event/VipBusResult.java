package cn.drabefen.beautychat.bean.event;

/**
 * 购买VIP的结果: state 为服务器返回的状态, 1=购买成功。
 */
public class VipBusResult {
    public int state;

    public VipBusResult(int state) {
        this.state = state;
    }
}
