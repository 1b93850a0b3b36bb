/*
 * Holds one gift of the gift shop: its id, name, still and animated image addresses, the price the
 * sender pays, the amount the receiver gets and who may send it. It has only getters and no
 * constructor, so its fields are set only by reflective deserialization or keep their defaults.
 */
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
    /**
     * Kept apart from costAmount, so what the receiver is credited can differ from the price paid.
     */
    private double getAmount;//收礼者得到的金额
    /**
     * Only the raw code is held and no limit is checked in this class; only 1 is given a meaning.
     */
    private int userLimit;//用户限制, 1=仅限VIP

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getDynamicImgSrc() {
        return dynamicImgSrc;
    }

    public boolean isShowDynamicImg() {
        return isShowDynamicImg;
    }

    public double getCostAmount() {
        return costAmount;
    }

    public double getGetAmount() {
        return getAmount;
    }

    public int getUserLimit() {
        return userLimit;
    }
}
