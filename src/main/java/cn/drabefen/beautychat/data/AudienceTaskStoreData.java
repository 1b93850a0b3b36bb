package cn.drabefen.beautychat.data;

public class AudienceTaskStoreData {
    private String name;//任务名称
    private double costAmount;//价格
    private int userLimit;//用户限制, 1=仅限VIP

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

    public int getUserLimit() {
        return userLimit;
    }

    public void setUserLimit(int userLimit) {
        this.userLimit = userLimit;
    }
}
