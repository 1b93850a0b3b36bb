/*
 * Holds the name of one profile style; with no setter, it is set only reflectively.
 */
package cn.drabefen.beautychat.data;

public class StyleData {
    private String name;//风格名称

    public String getName() {
        return name;
    }
}
