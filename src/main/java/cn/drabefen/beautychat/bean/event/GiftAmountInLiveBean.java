/*
 * Event carrying a live room's total gift amount, fixed when the event is created.
 */
package cn.drabefen.beautychat.bean.event;

public class GiftAmountInLiveBean {
    private int amount;//直播间收到的赏金总额, 单位: 聊币

    public GiftAmountInLiveBean(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
