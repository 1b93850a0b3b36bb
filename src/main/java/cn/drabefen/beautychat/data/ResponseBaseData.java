/*
 * Read-only wrapper of a server reply: a status code, where 0 is normal, a message, and the
 * ResponseData payload that arrives encrypted.
 */
package cn.drabefen.beautychat.data;

/**
 * 服务器应答的外层: {"code":0,"msg":"","data":{"data":[...],"secret":"..."}}。
 */
public class ResponseBaseData {
    private int code;//0=正常, 1000/1001/1002=异常码
    private String msg;
    private ResponseData data;//加密后的数据

    public int getCode() {
        return code;
    }

    public ResponseData getData() {
        return data;
    }
}
