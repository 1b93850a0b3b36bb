/*
 * Event carrying the currently available balance, fixed at creation.
 */
package cn.drabefen.beautychat.bean.event;

public class NoMoneyBean {
    private double money;//当前可用余额

    public NoMoneyBean(double money) {
        this.money = money;
    }

    public double getMoney() {
        return money;
    }
}
