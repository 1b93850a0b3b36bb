/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.ImageMessage): an image message; its remote
 * URI is where the receiver loads the picture from. Encoded as JSON {"thumbUri","localUri","imageUri"}.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private final Uri thumUri;
    private final Uri localUri;
    private final Uri remoteUri;

    public ImageMessage(byte[] data) {
        JSONObject json = MessageJson.decode(data, "an image message");
        thumUri = parse(json.optString("thumbUri", null));
        localUri = parse(json.optString("localUri", null));
        remoteUri = parse(json.optString("imageUri", null));
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("thumbUri", text(thumUri), "localUri", text(localUri), "imageUri", text(remoteUri));
    }

    private static Uri parse(String s) {
        return s == null ? null : Uri.parse(s);
    }

    private static String text(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
