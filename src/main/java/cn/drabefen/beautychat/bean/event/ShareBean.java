package cn.drabefen.beautychat.bean.event;

/**
 * Posted when a share ends. Its state (0 success, 1 failure, 2 cancel) is not kept: no subscriber
 * reads it.
 */
public class ShareBean {

    public ShareBean(int state) {
    }
}
