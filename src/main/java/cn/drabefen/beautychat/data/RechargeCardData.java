/*
 * Describes one recharge card offer: what it costs, what it credits, whether it is marked as
 * discounted and an image path, each with a plain getter and setter.
 */
package cn.drabefen.beautychat.data;

public class RechargeCardData {
    private String id;//充值卡ID/sl ,充值卡ID
    /**
     * For a card costing 50.00 that credits 55.00 the extra is 5.00, but the class stores only the
     * two figures and computes no difference.
     */
    private double costAmount;//消耗金额/fl,单位：元。11位数字，保留2位小数点，比如：20.50。
    private double getAmount;//获得金额/fl;单位：元。11位数字，保留2位小数点，比如：20.50。
    private boolean isDiscounted;//是否有优惠/bl ,是否有优惠
    private String imgSrc; //图片路径

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(double costAmount) {
        this.costAmount = costAmount;
    }

    public double getGetAmount() {
        return getAmount;
    }

    public void setGetAmount(double getAmount) {
        this.getAmount = getAmount;
    }

    public boolean isDiscounted() {
        return isDiscounted;
    }

    /**
     * isDiscounted() and setDiscounted() name a bean property called discounted under JavaBeans
     * naming.
     */
    public void setDiscounted(boolean discounted) {
        isDiscounted = discounted;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }
}
