package cn.drabefen.beautychat.im.model;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 心愿评论通知: tells the receiver that a wish got a new comment; content is the wish id. Encoded as
 * JSON {"content"}. A signal only: neither stored in a conversation nor counted.
 */
@MessageTag(value = "app:CustomMsg", flag = MessageTag.NONE)
public class CustomMessage extends MessageContent {
    private String content;

    public CustomMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a comment message: " + new String(data, StandardCharsets.UTF_8), e);
        }
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
