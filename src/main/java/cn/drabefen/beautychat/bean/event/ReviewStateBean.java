package cn.drabefen.beautychat.bean.event;

/**
 * 审核/接单状态变化, 刷新开关。
 */
public class ReviewStateBean {
}
