/*
 * Stands in for Tencent IM's TIMMessage: a list of elements; once sent into a group it knows its
 * sender and group, and reads the sender's profile from the stand-in's TIMFriendshipManager.
 */
package com.tencent;

import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private String sender = "";
    private TIMConversation conversation;

    /**
     * Returns 0 when the element was added, 1 when there was none to add.
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        if (i < 0 || i >= elems.size()) {
            return null;
        }
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    /**
     * True when the logged-in user sent it.
     */
    public boolean isSelf() {
        return sender.length() > 0 && sender.equals(ILiveLoginManager.getInstance().getMyUserId());
    }

    /**
     * The sender's profile, or null before the message was sent.
     */
    public TIMUserProfile getSenderProfile() {
        if (sender.length() == 0) {
            return null;
        }
        return TIMFriendshipManager.getInstance().profileOf(sender);
    }

    /**
     * The sender as a member of the group, or null when the message is not a group message.
     */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (conversation == null || sender.length() == 0) {
            return null;
        }
        return new TIMGroupMemberInfo(TIMFriendshipManager.getInstance().profileOf(sender).customInfo);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * Used by the stand-in's ILVCallManager when it puts the message into a group: records who sent
     * it and into which group.
     */
    public void markSent(String sender, String groupId) {
        this.sender = sender;
        this.conversation = new TIMConversation(groupId);
    }

    /**
     * The bytes of its text and custom elements, for the group's message size limit.
     */
    public int contentSize() {
        int size = 0;
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) {
                size += ((TIMTextElem) elem).getText().getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
            } else if (elem instanceof TIMCustomElem) {
                size += ((TIMCustomElem) elem).getData().length;
            }
        }
        return size;
    }
}
