package cn.drabefen.beautychat.bean.event;

/**
 * 通话心跳中断: 结束通话。
 */
public class NoHeartBeatBean {
}
