/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Conversation): a snapshot of one
 * conversation of the signed-in user (its type, target, unread count and latest message), as
 * RongIMClient.getConversationList() lists them; ConversationType names the kinds of conversation.
 */
package io.rong.imlib.model;

public class Conversation {

    /** Kinds of conversation; the chat screen's URI names them in lower case (private, system...). */
    public enum ConversationType {
        PRIVATE, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final int unreadMessageCount;
    private final Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId, int unreadMessageCount,
                        Message latestMessage) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.unreadMessageCount = unreadMessageCount;
        this.latestMessage = latestMessage;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /** The content of the latest message, or null when the conversation holds none. */
    public MessageContent getLatestMessage() {
        return latestMessage == null ? null : latestMessage.getContent();
    }

    public String getSenderUserId() {
        return latestMessage == null ? null : latestMessage.getSenderUserId();
    }

    public long getSentTime() {
        return latestMessage == null ? 0 : latestMessage.getSentTime();
    }
}
