/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.InformationNotificationMessage): a grey notice
 * line in a conversation, stored but not counted as unread; encoded as JSON {"message"}.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {
    private final String message;

    public InformationNotificationMessage(byte[] data) {
        message = MessageJson.decode(data, "a notification message").optString("message", null);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("message", message);
    }
}
