/*
 * Tests ResponseUtil.parseData on an answer fetched through HttpUtil from the upgrade-check URL.
 * The untouched answer parses to JSON whose latestVersion is "1.0.0". A copy with one character of
 * one part changed, and a copy with an extra part appended, both give "MS101" instead of data.
 */
package cn.drabefen.beautychat.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.config.UrlConstants;

public class ResponseUtilTest extends AppTestCase {

    /**
     * Sends the same request parameters ParamsUtil builds, then collects the body through a
     * one-element array, because the anonymous handler can only write through an effectively final
     * local. onFailure records nothing, so the wait ends only on a successful answer.
     */
    private static byte[] answerToUpgradeCheck() {
        Context context = RuntimeEnvironment.getApplication();
        RequestParams params = ParamsUtil.getParams(context);
        ParamsUtil.reinforceParams(context, params);
        byte[][] body = new byte[1][];
        HttpUtil.post(UrlConstants.POST_IS_NEED_UPGRADE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                body[0] = responseBody;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        waitUntil(() -> body[0] != null);
        return body[0];
    }

    @Test
    public void anAnswerIsReadBackOnlyWithItsSignatureAndEveryKey() throws Exception {
        byte[] answer = answerToUpgradeCheck();
        assertEquals("1.0.0", new JSONObject(ResponseUtil.parseData(answer)).getString("latestVersion"));

        // The answer holds a data object with a string array also named data. The first character
        // of its first string is swapped between 'A' and 'B', so exactly one character changes
        // whatever it was: "Axyz" becomes "Bxyz", and "Qxyz" becomes "Axyz".
        JsonObject tampered = JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray parts = tampered.getAsJsonObject("data").getAsJsonArray("data");
        String first = parts.get(0).getAsString();
        parts.set(0, new com.google.gson.JsonPrimitive((first.charAt(0) == 'A' ? "B" : "A") + first.substring(1)));
        assertEquals("MS101", ResponseUtil.parseData(tampered.toString().getBytes(StandardCharsets.UTF_8)));

        JsonObject extraPart = JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject();
        // The original parts stay untouched; only one element is added at the end.
        extraPart.getAsJsonObject("data").getAsJsonArray("data").add("QQ==");
        assertEquals("MS101", ResponseUtil.parseData(extraPart.toString().getBytes(StandardCharsets.UTF_8)));
    }
}
