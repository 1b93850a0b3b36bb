/*
 * Entity for one sensitive word and its replacement, stored by greenDAO in SENSITIVE_WORDS with an
 * auto-increment id; the word column is unique and the replacement is not.
 */
package cn.drabefen.beautychat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 本地保存的一个敏感词及其替换词(表 SENSITIVE_WORDS)。每个敏感词只保存一条, 再次写入时替换。
 * 查询条件用 SensitiveWordsDao.Properties.Sensitiveword。
 */
@Entity
public class SensitiveWords {
    /**
     * Long, so an unsaved entity can hold a null id that the insert fills in.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Queries refer to this through the property Sensitiveword, while the accessors are
     * getSensitiveWord and setSensitiveWord.
     */
    @Unique
    private String sensitiveword;//敏感词
    /**
     * May repeat across rows or be null, which is stored as SQL NULL.
     */
    private String replaceWord;//替换词

    public SensitiveWords(Long id, String sensitiveword, String replaceWord) {
        this.id = id;
        this.sensitiveword = sensitiveword;
        this.replaceWord = replaceWord;
    }

    public SensitiveWords() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSensitiveWord() {
        return sensitiveword;
    }

    public void setSensitiveWord(String sensitiveword) {
        this.sensitiveword = sensitiveword;
    }

    public String getReplaceWord() {
        return replaceWord;
    }

    public void setReplaceWord(String replaceWord) {
        this.replaceWord = replaceWord;
    }
}
