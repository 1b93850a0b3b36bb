/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.TextMessage): a text message with an optional
 * extra string, encoded as JSON {"content","extra"}.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        JSONObject json = MessageJson.decode(data, "a text message");
        content = json.optString("content", null);
        extra = json.optString("extra", null);
    }

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        // Only content and extra are written; the SDK's TextMessage also writes the sender's user
        // info when it is set.
        return MessageJson.encode("content", content, "extra", extra);
    }
}
