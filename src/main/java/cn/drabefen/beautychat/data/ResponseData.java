/*
 * Holds a response's String array and secret string; only getters exist, so nothing here assigns
 * them.
 */
package cn.drabefen.beautychat.data;

public class ResponseData {
    private String[] data;

    private String secret;

    public String[] getData() {
        return data;
    }

    public String getSecret() {
        return secret;
    }
}
