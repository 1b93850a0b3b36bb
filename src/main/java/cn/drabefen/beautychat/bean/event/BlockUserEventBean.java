package cn.drabefen.beautychat.bean.event;

/**
 * 账号被封禁: 退出登录并回到登录页。
 */
public class BlockUserEventBean {
}
