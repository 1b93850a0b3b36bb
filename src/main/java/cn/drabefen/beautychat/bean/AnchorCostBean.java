/*
 * One charge level: its id and its whole-coin price, both read-only here.
 */
package cn.drabefen.beautychat.bean;

public class AnchorCostBean {
    private String id;//收费级别ID
    private int costAmount;//收费, 单位: 聊币

    public String getId() {
        return id;
    }

    public int getCostAmount() {
        return costAmount;
    }
}
