/*
 * Hashes a string or a file's contents with MD5 and turns the 16-byte digest into hex with toHex.
 * newDigest gives each call a MessageDigest of its own, since a digest object carries state
 * between update and digest.
 */
package cn.drabefen.beautychat.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** MD5 of the string's UTF-8 bytes, as 32 lowercase hex digits. */
    public static String getMd5(String str) {
        MessageDigest md5 = newDigest();
        return toHex(md5.digest(str.getBytes(StandardCharsets.UTF_8)));
    }

    /** MD5 of the file's bytes, as 32 lowercase hex digits; null if the file cannot be read. */
    public static String filePhthToMf5(String path) {
        MessageDigest md5 = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // Reads 8 KB at a time, so a large file is never held in memory whole. Only the first
            // n bytes are fed, because the last read may fill the buffer partly.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return toHex(md5.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Takes the high nibble and then the low one. Masking with 0xf drops sign extension,
            // so byte -85 (0xAB) gives 'a' then 'b'. Every byte yields exactly two digits.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
