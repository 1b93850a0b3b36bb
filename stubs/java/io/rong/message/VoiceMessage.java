/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.VoiceMessage): a voice message, the URI of its
 * recording and its length in seconds, encoded as JSON {"uri","duration"}.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private final Uri uri;
    private final int duration;

    public VoiceMessage(byte[] data) {
        JSONObject json = MessageJson.decode(data, "a voice message");
        String s = json.optString("uri", null);
        uri = s == null ? null : Uri.parse(s);
        duration = json.optInt("duration");
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("uri", uri == null ? null : uri.toString(), "duration", duration);
    }
}
