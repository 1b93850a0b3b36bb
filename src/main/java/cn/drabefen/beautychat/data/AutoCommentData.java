/*
 * One preset comment text, read-only.
 */
package cn.drabefen.beautychat.data;

public class AutoCommentData {
    private String name;//自动评论内容

    public String getName() {
        return name;
    }
}
