// Stand-in for the app's backend server: the answer format that the app's util.ResponseUtil decodes.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Wraps a plain JSON answer as {"code":0,"msg":"","data":{"data":[parts],"secret":S}}.
 * The Base64 of the plain JSON is cut into data0 and up to {@link #MAX_PARTS} parts; the parts are
 * sent shuffled; S is Base64(RSA/ECB/PKCS1Padding with the public key below) of
 * {"data0":..,"keys":[..],"signature":..}, keys[i] being the original place of the i-th sent part and
 * signature the lowercase hex MD5 of the plain JSON. The private half of this key pair is the app's
 * RSAUtil.PRIVATE_KEY.
 */
public final class Envelope {

    /** Public half of the stand-in's 2048-bit key pair (Base64 of unsigned big-endian). */
    public static final String PUBLIC_MODULUS =
            "6kkcZyjFwd5joGxj8qTPrtCfpAjx668rV2HhzEXpSgjth3Q528nGW4/9NVVpGVK1VTSvNOJGcksw2Ew6R5yYpxQGx/MGIIdbQXHGcs4kQTLegYbGCVS6vSJtTCbtwo2YuReDskB0R3as75Q7Hh+fAPxETmQZ+SehBgrNfyguyhqCIPUnnIgtWxFDnkwiO/we69ET+nQXWfOAVGUcGxVckeM0xHQ6Rgk1fVEIuLGY/PJcmrZJlnvu4nBvYELtYhrFg9wo0arO4q487udb8oiazNEQgC8GX//f1C1MNmyuQcExrcexhjdJVvfwYWFnmuTwizcRWLOcT0T5BbEoRec1/w==";
    public static final String PUBLIC_EXPONENT = "AQAB";

    /** At most this many parts besides data0, so that the secret fits one RSA block (245 bytes). */
    static final int MAX_PARTS = 8;
    /** data0 takes at most this many Base64 characters. */
    static final int MAX_DATA0 = 40;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static PublicKey publicKey;

    private Envelope() {
    }

    /** The envelope for a successful answer whose plain JSON is {@code plainJson}. */
    public static String wrap(String plainJson) {
        String ascii = asciiOnly(plainJson);
        String b64 = Base64.getEncoder().encodeToString(ascii.getBytes(StandardCharsets.UTF_8));

        int data0Len = Math.min(b64.length(), 8 + RANDOM.nextInt(MAX_DATA0 - 7));
        String data0 = b64.substring(0, data0Len);
        String rest = b64.substring(data0Len);

        int count = Math.min(MAX_PARTS, rest.length());
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int from = rest.length() * i / count;
            int to = rest.length() * (i + 1) / count;
            parts.add(rest.substring(from, to));
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            order.add(i);
        }
        Collections.shuffle(order, RANDOM);

        JsonArray sent = new JsonArray();
        JsonArray keys = new JsonArray();
        for (int i = 0; i < count; i++) {
            sent.add(parts.get(order.get(i)));
            keys.add(order.get(i));
        }

        JsonObject secret = new JsonObject();
        secret.addProperty("data0", data0);
        secret.add("keys", keys);
        secret.addProperty("signature", md5(ascii));

        JsonObject data = new JsonObject();
        data.add("data", sent);
        data.addProperty("secret", encrypt(Json.GSON.toJson(secret)));

        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("msg", "");
        envelope.add("data", data);
        return Json.GSON.toJson(envelope);
    }

    /** The answer for one of the abnormal codes (1000, 1001, 1002), which carries no data. */
    public static String abnormal(int code, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", null);
        return Json.GSON.toJson(envelope);
    }

    /** Base64 of the RSA/ECB/PKCS1Padding encryption of {@code text} with the stand-in's public key. */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey());
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encrypt the secret", e);
        }
    }

    /** Lowercase hex MD5 of the UTF-8 bytes of {@code text}. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes every character above 0x7E as a JSON \\uXXXX escape (they only occur inside strings),
     * so that the decoded bytes read the same whatever charset the app turns them into a String with.
     */
    static String asciiOnly(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static synchronized PublicKey publicKey() throws Exception {
        if (publicKey == null) {
            BigInteger modulus = new BigInteger(1, Base64.getDecoder().decode(PUBLIC_MODULUS));
            BigInteger exponent = new BigInteger(1, Base64.getDecoder().decode(PUBLIC_EXPONENT));
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
        }
        return publicKey;
    }
}
