package cn.drabefen.beautychat.bean.event;

/**
 * 召唤事件。
 */
public class SummonBean {
}
