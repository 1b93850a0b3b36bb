package cn.drabefen.beautychat.bean;

public class VipCardBean {
    private String id;//VIP卡ID
    private String name;//VIP卡名称
    private double costAmount;//价格, 单位: 元

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(double costAmount) {
        this.costAmount = costAmount;
    }
}
