package cn.drabefen.beautychat.im.model;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 服务器推送的自定义消息: content is the text shown in the conversation, extra is a JSON string
 * whose "type" says what happened (ReviewStateChange, PlayRoomVirtualUserIn, BlockedUser...).
 * Encoded as JSON {"content","extra"}. Shown in its conversation, not counted as unread.
 */
@MessageTag(value = "app:BaseCustomMsg", flag = MessageTag.ISPERSISTED)
public class BaseCustomMessage extends MessageContent {
    private String content;
    private String extra;

    public BaseCustomMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a custom message: " + new String(data, StandardCharsets.UTF_8), e);
        }
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", content);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
