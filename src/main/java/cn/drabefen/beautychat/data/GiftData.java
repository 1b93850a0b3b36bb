package cn.drabefen.beautychat.data;

/**
 * 礼物商店中的一个礼物。
 */
public class GiftData {
    private String id;//礼物ID
    private String name;//礼物名称
    private String imgSrc;//礼物图片地址
    private String dynamicImgSrc;//动画图片地址
    private boolean isShowDynamicImg;//是否播放动画图片
    private double costAmount;//价格, 单位: 聊币
    private double getAmount;//收礼者得到的金额
    private int userLimit;//用户限制, 1=仅限VIP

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

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getDynamicImgSrc() {
        return dynamicImgSrc;
    }

    public void setDynamicImgSrc(String dynamicImgSrc) {
        this.dynamicImgSrc = dynamicImgSrc;
    }

    public boolean isShowDynamicImg() {
        return isShowDynamicImg;
    }

    public void setShowDynamicImg(boolean isShowDynamicImg) {
        this.isShowDynamicImg = isShowDynamicImg;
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

    public int getUserLimit() {
        return userLimit;
    }

    public void setUserLimit(int userLimit) {
        this.userLimit = userLimit;
    }
}
