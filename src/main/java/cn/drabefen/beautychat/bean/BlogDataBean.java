/*
 * Holds one post of the square with its counters, prices, payment flags and the poster's data.
 * Counts and amounts are kept as strings, so a caller that adds to one must parse it and format it
 * back itself. Setters exist only for comment count, like count, gift amount, paid flag and poster
 * data.
 */
package cn.drabefen.beautychat.bean;

import java.io.Serializable;
import cn.drabefen.beautychat.data.UserData;

/**
 * 广场的一条帖子。作为 Serializable 放入 Intent 传递。
 */
public class BlogDataBean implements Serializable {
    private String id;//帖子ID
    private String userID;//发帖用户ID
    private String contents;//帖子内容
    /**
     * Split on commas to get each address; a single image has no comma.
     */
    private String imgs;//图片地址, 以逗号分隔
    private String addTime;//发布时间
    private String checkNum;//查看数
    private String commentNum;//评论数
    private String likeNum;//点赞数
    private String giftAmount;//赏金, 单位: 聊币
    private String costAmount;//查看图片的费用, 单位: 聊币
    /**
     * Read together with isPaid: an image needs paying for only while isNeedToPay is true and
     * isPaid is false.
     */
    private boolean isNeedToPay;//是否需要付费查看
    private boolean isPaid;//当前用户是否已付费
    /**
     * Serialized along with the post, so UserData has to be Serializable too.
     */
    private UserData userInfo;//发帖用户信息

    public String getId() {
        return id;
    }

    public String getUserID() {
        return userID;
    }

    public String getContents() {
        return contents;
    }

    public String getImgs() {
        return imgs;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public boolean isNeedToPay() {
        return isNeedToPay;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public UserData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserData userInfo) {
        this.userInfo = userInfo;
    }
}
