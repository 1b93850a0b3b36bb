/*
 * Unpacks server responses. parseData reads the JSON envelope and maps its code to a result
 * string. For code 0, handleData decrypts the RSA-protected secret, puts the shuffled Base64
 * chunks back in order, decodes them and checks an MD5 signature. The result is the decoded
 * payload, an error-code string, or "MS101" when the payload fails these checks.
 */
package cn.drabefen.beautychat.util;

import cn.drabefen.beautychat.data.ResponseBaseData;
import cn.drabefen.beautychat.data.ResponseData;
import cn.drabefen.beautychat.data.ResponseSecretData;

import com.google.gson.Gson;

public class ResponseUtil {
// {"code":0,"msg":"","data":{"data":[],"secret":""}}
    static String json = "{\"code\": 0,\"msg\": \"\",\"data\": {\"data\": [\"0VmVyc2lvbiI6\",\"4xNDE6NjU4MC9\",\"ayJ9\",\"hcGsvYXBrLmFw\", \"I6IjEyMzQ1Njc\",\"I6MCwibGF0ZXN\", \"IjMuNS4wIiwid\",\"iLCJhcGtVUkwi\",\"OiJodHRwOi8vM\",\"TE2LjYyLjE0MS\",\"XBkYXRlSW5mby\"],\"secret\":\"f+yfDeXvRc2kRHxwJR1bzM4PrRn28130w/kXAnBbbZHbgcYycEHpeebyzypBya0sP5dRrbCXgdAWdw9EqTrib8D+hgtpsOvyf1VrE2uCs652jszBxntnDaBe6UVw0e9tvxt/qlQXT2o41d+Dm2ngrkA0TdxQgQDrNEfuNHRjI4r=\"}}";

    /**
     * A single Gson instance, created when the class loads and shared by both methods.
     */
    static Gson gson = new Gson();

    /**
     * 解析数据返回string(错误是问题码)
     */
    public static String parseData(byte[] responseByte) {
        String reponseStr = new String(responseByte);
        ResponseBaseData data = gson.fromJson(reponseStr, ResponseBaseData.class);
        String result = "";
        // Codes 1000, 1001 and 1002 come back as their own digits; any other nonzero code leaves
        // the empty string.
        switch (data.getCode()) {
            case 0:
                result = handleData(data.getData());
                break;
            case 1000:
                result = "1000";
                break;
            case 1001:
                result = "1001";
                break;
            case 1002:
                result = "1002";
                break;
        }
        return result;
    }

    // 下发数据的处理
    private static String handleData(ResponseData data) {
        String[] responseData = data.getData();
        // The secret is Base64 RSA ciphertext whose plaintext is JSON holding keys, data0 and
        // signature.
        String secretData = RSAUtil.beforeRSA(data.getSecret());

        ResponseSecretData responseSecretData = gson.fromJson(secretData, ResponseSecretData.class);

        String[] realData = new String[responseData.length];
        int[] key = responseSecretData.getKeys();
        if (key == null || key.length < realData.length) {
            return "MS101";
        }
        // key[i] is the target slot of the i-th received chunk. For example, chunks ["b","c","a"]
        // with keys [1,2,0] give realData ["a","b","c"]. Extra keys past the chunk count are
        // ignored.
        for (int i = 0; i < realData.length; i++) {
            if (key[i] < 0 || key[i] >= realData.length) {
                return "MS101";
            }
            realData[key[i]] = responseData[i];
        }
        StringBuffer sb = new StringBuffer();
        // data0 goes in front of all the reordered chunks before the Base64 decoding.
        sb.append(responseSecretData.getData0());
        for (int i = 0; i < realData.length; i++) {
            sb.append(realData[i]);
        }
        String combined = sb.toString();
        String decoded = new String(Base64.decode(combined));

        // The MD5 is taken of the decoded text, not the Base64 string, and any mismatch replaces
        // the result with "MS101".
        String md5Str = MD5Util.getMd5(decoded);
        if (!responseSecretData.getSignature().equals(md5Str)) {
            decoded = "MS101";
        }
        return decoded;
    }
}
