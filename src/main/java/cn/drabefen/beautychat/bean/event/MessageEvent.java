package cn.drabefen.beautychat.bean.event;

/**
 * EventBus event that says whether the unread-message dot should show (isShow).
 */
public class MessageEvent {
    public boolean isShow;

    public MessageEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
