package cn.drabefen.beautychat.bean.event;

/**
 * Posted with a Weibo user's verification (id, verified, reason). Its values are not kept: no
 * subscriber reads them.
 */
public class WeiboVerifyBean {

    public WeiboVerifyBean(String id, boolean verified, String verifiedReason) {
    }
}
