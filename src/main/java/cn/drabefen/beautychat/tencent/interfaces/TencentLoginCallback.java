/*
 * Login result callback with no details: loginSucc on success, loginFail otherwise.
 */
package cn.drabefen.beautychat.tencent.interfaces;

public interface TencentLoginCallback {
    public void loginSucc();//登录成功

    public void loginFail();//登录失败
}
