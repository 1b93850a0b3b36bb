/*
 * A task a viewer can buy in the store: its name, its price, and a limit on which users may buy
 * it.
 */
package cn.drabefen.beautychat.data;

public class AudienceTaskStoreData {
    private String name;//任务名称
    private double costAmount;//价格
    private int userLimit;//用户限制, 1=仅限VIP

    public String getName() {
        return name;
    }

    public double getCostAmount() {
        return costAmount;
    }

    public int getUserLimit() {
        return userLimit;
    }
}
