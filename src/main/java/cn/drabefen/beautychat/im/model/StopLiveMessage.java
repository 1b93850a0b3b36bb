package cn.drabefen.beautychat.im.model;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * 停止直播通知: tells the receiver that the live show it is in has stopped. It carries no data (its
 * bytes are the empty JSON object) and is a signal only: neither stored in a conversation nor
 * counted.
 */
@MessageTag(value = "app:StopLiveMsg", flag = MessageTag.NONE)
public class StopLiveMessage extends MessageContent {

    public StopLiveMessage(byte[] data) {
        // Nothing to read: the message is its own meaning.
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
