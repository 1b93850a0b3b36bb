/*
 * Stand-in for the Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken): a plain
 * holder of a sign-in token and the time (epoch milliseconds) at which it expires.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String token;
    private long expiresTime;

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
