package cn.drabefen.beautychat.bean.event;

/**
 * 通话记录已读, 刷新未读标记。
 */
public class CallRecordRefreshBean {
}
