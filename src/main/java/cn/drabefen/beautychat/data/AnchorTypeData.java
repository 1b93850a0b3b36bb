/*
 * A host type's name and per-minute call charge. The charge alone has a setter, so it is the only
 * value that can change after the object is loaded.
 */
package cn.drabefen.beautychat.data;

import java.io.Serializable;

/**
 * 主播类型。作为 UserData 的一部分随其序列化。
 */
public class AnchorTypeData implements Serializable {
    private String name;//主播类型名称
    private double costAmountForLive;//通话每分钟收费, 单位: 聊币

    public String getName() {
        return name;
    }

    public double getCostAmountForLive() {
        return costAmountForLive;
    }

    public void setCostAmountForLive(double costAmountForLive) {
        this.costAmountForLive = costAmountForLive;
    }
}
