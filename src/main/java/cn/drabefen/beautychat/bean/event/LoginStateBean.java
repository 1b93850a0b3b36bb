/*
 * Event carrying the splash screen's login state as an int, fixed at creation.
 */
package cn.drabefen.beautychat.bean.event;

public class LoginStateBean {
    private int loginState;//启动页的登录状态

    public LoginStateBean(int loginState) {
        this.loginState = loginState;
    }

    public int getLoginState() {
        return loginState;
    }
}
