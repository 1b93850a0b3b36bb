package cn.drabefen.beautychat.im.model;

import io.rong.imlib.MessageTag;

/**
 * 服务器推送的自定义消息: content is the text shown in the conversation, extra is a JSON string
 * whose "type" says what happened (ReviewStateChange, PlayRoomVirtualUserIn, BlockedUser...).
 * Encoded as JSON {"content","extra"}. Shown in its conversation, not counted as unread.
 */
@MessageTag(value = "app:BaseCustomMsg", flag = MessageTag.ISPERSISTED)
public class BaseCustomMessage extends ContentExtraMessage {

    public BaseCustomMessage(byte[] data) {
        super(data, "custom message");
    }
}
