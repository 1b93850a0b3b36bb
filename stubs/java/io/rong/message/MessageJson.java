/*
 * Part of the RongCloud IM SDK stand-in (no SDK class): the JSON object that the message types of
 * io.rong.message encode themselves to and decode from.
 */
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class MessageJson {

    private MessageJson() {
    }

    /** The JSON object that data holds; what names the message type when it holds none. */
    static JSONObject decode(byte[] data, String what) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not " + what, e);
        }
    }

    /** The bytes of a JSON object of the given names and values; a null value is left out. */
    static byte[] encode(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.putOpt((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
