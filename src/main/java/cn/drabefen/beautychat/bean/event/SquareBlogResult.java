package cn.drabefen.beautychat.bean.event;

/**
 * 帖子发布成功, 广场刷新。
 */
public class SquareBlogResult {
}
