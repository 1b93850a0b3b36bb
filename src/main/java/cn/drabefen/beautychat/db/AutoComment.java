/*
 * Entity for one auto-comment text, mapped by greenDAO to table AUTO_COMMENT with an
 * auto-increment id and a unique NAME column.
 */
package cn.drabefen.beautychat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 本地保存的一条自动评论(表 AUTO_COMMENT)。同名的评论只保存一条, 再次写入时替换。
 */
@Entity
public class AutoComment {
    /**
     * Long rather than long, so an unsaved comment can carry null and get its row id from the
     * insert.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * A plain insert of an existing text fails the UNIQUE constraint; only an insert-or-replace
     * swaps the row.
     */
    @Unique
    private String name;//评论内容

    public AutoComment(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public AutoComment() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
