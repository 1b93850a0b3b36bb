package cn.drabefen.beautychat.bean.event;

/**
 * 列表滚动到末尾附近, 预加载下一页。
 */
public class PreLoadBean {
}
