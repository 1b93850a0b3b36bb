package cn.drabefen.beautychat.im.model;

import io.rong.imlib.MessageTag;

/**
 * 礼物消息: a gift sent in a private chat. content is the line shown ("送了一个..."), extra the gift
 * image URL. Encoded as JSON {"content","extra"}; counted as unread.
 */
@MessageTag(value = "app:GiftMsg", flag = MessageTag.ISCOUNTED)
public class CustomGiftMessage extends ContentExtraMessage {

    public CustomGiftMessage(byte[] data) {
        super(data, "gift message");
    }
}
