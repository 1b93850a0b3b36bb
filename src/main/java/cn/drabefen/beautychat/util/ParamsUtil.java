/*
 * Builds and signs request parameters for the server. getParams returns a fresh RequestParams
 * holding device type 1, the app version name and the distribution channel. Callers add their own
 * fields and then call reinforceParams, which hashes all current values into EntryKey and adds
 * EntrySecret, both RSA-encrypted. One GUID is shared by both strings.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;

import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.AnalyticsConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ParamsUtil {

    /**
     * 处理请求参数
     *
     * @param params 需要传递的参数
     * @param userId 当前用户ID
     */
    private static void initParams(RequestParams params, String userId) {
        // Unlike reinforceParams, this key carries no parameter signature, and the secret holds
        // the timestamp instead of the user ID.
        String mGUID = DateUtil.getGUID();
        long mNowTime = DateUtil.getNowTime();
        String EntryKeyStr = Constants.EntryKey + "+" + mGUID + "+" + mNowTime;
        EntryKeyStr = RSAUtil.getRSAStr(EntryKeyStr);
        String EntrySecretStr = Constants.entrySecretFromService + "+" + mGUID + "+" + mNowTime;
        EntrySecretStr = RSAUtil.getRSAStr(EntrySecretStr);
        params.put("EntryKey", EntryKeyStr);
        params.put("EntrySecret", EntrySecretStr);
        params.put("EntryUser", userId);
    }

    private static void initParamsNew(Context context,RequestParams params) {
        params.put("deviceType",1);
        params.put("version",CommonUtils.getSysVersionName(context));
        params.put("channel", AnalyticsConfig.getChannel(context));
    }


    public static RequestParams getParams(Context context) {
        RequestParams params = new RequestParams();
        ParamsUtil.initParamsNew(context,params);
        return params;
    }

    public static void reinforceParams(Context context, RequestParams params) {
        /*目前使用的加密串方案，每个请求参数都各不相同*/
        String mGUID = DateUtil.getGUID();
        // The key text is Mll+GUID+time+signature. The signature reflects params as they are now,
        // so EntryKey and EntrySecret, added after signing, are not part of it.
        String EntryKeyStr = "Mll" + "+" + mGUID + "+" + DateUtil.getNowTime()+"+"+getSingnatureStr(params);
        EntryKeyStr = RSAUtil.getRSAStr(EntryKeyStr);
        // The secret uses the stored userID, not any userID put in params.
        String EntrySecretStr = UrlConstants.EntrySecretFromService + "+" + mGUID + "+" + PreferencesUtils.getString(context, "userID");
        EntrySecretStr = RSAUtil.getRSAStr(EntrySecretStr);
        params.put("EntryKey", EntryKeyStr);
        params.put("EntrySecret", EntrySecretStr);
    }

    private static String getSingnatureStr(RequestParams params) {
        StringBuilder dataStr = new StringBuilder();
        String tempStr = params.toString();
        // Relies on RequestParams.toString() giving key=value pairs joined by &; each pair is cut
        // at its first =.
        String[] parmsStr = tempStr.split("&");
        String[] paramskeys = new String[parmsStr.length];
        String[] paramsvalues = new String[parmsStr.length];
        Map<String, String> maps = new HashMap<>();
        for (int i = 0; i < parmsStr.length; i++) {
            paramskeys[i] = parmsStr[i].substring(0, parmsStr[i].indexOf("="));
            paramsvalues[i] = parmsStr[i].substring(parmsStr[i].indexOf("=") + 1);
            maps.put(paramskeys[i], paramsvalues[i]);
        }
        //忽略大小写排序
        Arrays.sort(paramskeys,String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < paramskeys.length; i++) {
            dataStr.append(maps.get(paramskeys[i]));
        }
        return MD5Util.getMd5(dataStr.toString());
    }
}
