package cn.drabefen.beautychat.tencent.util;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * The one receiver of the call's group messages (TencentCallEvent hands it to the call SDK as its
 * message listener). Each batch of new messages is passed on, as the List of TIMMessage, to every
 * observer (CallHelper).
 */
public class MessageEvent extends Observable implements TIMMessageListener {
    private static MessageEvent instance;

    private MessageEvent() {
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        setChanged();
        notifyObservers(msgs);
        return false;
    }
}
