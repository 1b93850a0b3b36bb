package cn.drabefen.beautychat.im.model;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The app's messages that carry a content text and an extra string, encoded as JSON
 * {"content","extra"}.
 */
abstract class ContentExtraMessage extends MessageContent {
    private String content;
    private String extra;

    /** Decodes data; what names the message type when data holds no JSON object. */
    ContentExtraMessage(byte[] data, String what) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a " + what + ": " + new String(data, StandardCharsets.UTF_8), e);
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
