/*
 * A VIP card on sale. Unlike AnchorCostBean's whole-coin prices, its price is in yuan and may have
 * a fractional part.
 */
package cn.drabefen.beautychat.bean;

public class VipCardBean {
    private String id;//VIP卡ID
    private String name;//VIP卡名称
    private double costAmount;//价格, 单位: 元

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getCostAmount() {
        return costAmount;
    }
}
