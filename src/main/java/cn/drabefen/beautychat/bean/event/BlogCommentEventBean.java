/*
 * Event carrying one flag, whether a new post comment has arrived, fixed when the event is
 * created.
 */
package cn.drabefen.beautychat.bean.event;

public class BlogCommentEventBean {
    private boolean hasNewComment;//是否有新的帖子评论

    public BlogCommentEventBean(boolean hasNewComment) {
        this.hasNewComment = hasNewComment;
    }

    public boolean isHasNewComment() {
        return hasNewComment;
    }
}
