package cn.drabefen.beautychat.bean.event;

/**
 * 需要重新登录直播 SDK。
 */
public class ReloginTencentBean {
}
