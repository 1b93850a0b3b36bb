package cn.drabefen.beautychat.bean.event;

/**
 * 微博认证信息已提交成功。
 */
public class WeiboVerifySucessfulBean {
}
