/*
 * Holds the name of one live-stream type; with no setter, it is set only reflectively.
 */
package cn.drabefen.beautychat.data;

public class LiveTypeData {
    private String name;//直播类型名称

    public String getName() {
        return name;
    }
}
