/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.model.UIConversation): a conversation as a row
 * of the conversation list, handed to the conversation-list behaviour listener.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation conversation;

    private UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public static UIConversation obtain(Conversation conversation) {
        return new UIConversation(conversation);
    }

    /** The sender of the conversation's latest message, or null when it holds none. */
    public String getConversationSenderId() {
        return conversation.getSenderUserId();
    }
}
