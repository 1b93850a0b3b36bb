/*
 * A host type number and its current per-minute charge, both exposed only through getters.
 */
package cn.drabefen.beautychat.bean;

public class AnchortypeBean {
    private String no;//主播类型编号
    private int costAmountForLive;//当前每分钟收费, 单位: 聊币

    public String getNo() {
        return no;
    }

    public int getCostAmountForLive() {
        return costAmountForLive;
    }
}
