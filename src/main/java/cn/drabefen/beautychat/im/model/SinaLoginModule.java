/*
 * Builds a text describing a Weibo access token: the token value and its expiry formatted as
 * yyyy/MM/dd HH:mm:ss, with a still-valid notice in front when hasExisted is true.
 */
package cn.drabefen.beautychat.im.model;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 新浪微博tokenData
 */
public class SinaLoginModule {
    /**
     * 更新 token view
     */
    public static void updateTokenView(Context mContext, Oauth2AccessToken mAccessToken, boolean hasExisted) {
        // Date(long) takes epoch milliseconds, so getExpiresTime is read as milliseconds.
        String date = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                .format(new java.util.Date(mAccessToken.getExpiresTime()));
        String format = "Token：%1$s \n有效期：%2$s";
        String message = String.format(format, mAccessToken.getToken(), date);
        if (hasExisted) {
            message = "Token 仍在有效期内，无需再次登录。\n" + message;
        }
    }
}
