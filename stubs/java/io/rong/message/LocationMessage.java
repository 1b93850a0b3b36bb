/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.LocationMessage): a shared location (latitude,
 * longitude, place name), encoded as JSON {"latitude","longitude","poi"}.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    private final double lat;
    private final double lng;
    private final String poi;

    public LocationMessage(byte[] data) {
        JSONObject json = MessageJson.decode(data, "a location message");
        lat = json.optDouble("latitude");
        lng = json.optDouble("longitude");
        poi = json.optString("poi", null);
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("latitude", lat, "longitude", lng, "poi", poi);
    }
}
