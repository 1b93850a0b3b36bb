/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.RichContentMessage): a picture-and-text message
 * (title, content, image URL, extra), encoded as JSON {"title","content","imageUri","extra"}.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {
    private final String title;
    private final String content;
    private final String imgUrl;
    private final String extra;

    public RichContentMessage(byte[] data) {
        // Only these four keys are read; a "url" key is dropped here, while the SDK's
        // RichContentMessage keeps it.
        JSONObject json = MessageJson.decode(data, "a rich content message");
        title = json.optString("title", null);
        content = json.optString("content", null);
        imgUrl = json.optString("imageUri", null);
        extra = json.optString("extra", null);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("title", title, "content", content, "imageUri", imgUrl, "extra", extra);
    }
}
