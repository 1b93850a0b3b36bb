package cn.drabefen.beautychat.bean.event;

public class ShareBean {
    private int state;//分享结果: 0=成功, 1=失败, 2=取消

    public ShareBean(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
