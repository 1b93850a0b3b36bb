package cn.drabefen.beautychat.util;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks) for RSAUtil and ResponseUtil,
 * over android.util.Base64.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }
}
