/*
 * Holds a data string, an int array of keys and a signature string, readable only through getters.
 */
package cn.drabefen.beautychat.data;

public class ResponseSecretData {
    private String data0;
    private int[] keys;
    private String signature;

    public String getData0() {
        return data0;
    }

    public int[] getKeys() {
        return keys;
    }

    public String getSignature() {
        return signature;
    }
}
