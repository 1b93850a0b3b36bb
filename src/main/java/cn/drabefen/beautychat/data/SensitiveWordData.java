/*
 * Pairs a sensitive word with the word that replaces it; the class only stores the pair and does
 * no matching or replacement itself.
 */
package cn.drabefen.beautychat.data;

public class SensitiveWordData {
    private String replaceWord;
    private String sensitiveWord;

    public String getReplaceWord() {
        return replaceWord;
    }

    public void setReplaceWord(String replaceWord) {
        this.replaceWord = replaceWord;
    }

    public String getSensitiveWord() {
        return sensitiveWord;
    }

    public void setSensitiveWord(String sensitiveWord) {
        this.sensitiveWord = sensitiveWord;
    }
}
