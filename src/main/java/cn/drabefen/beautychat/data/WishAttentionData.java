/*
 * Pairs a followed wish's WishesData with its WishesUpdateData entry; both fields are set and read
 * through plain getters and setters.
 */
package cn.drabefen.beautychat.data;

/*
 * 心愿关注数据类
 */

public class WishAttentionData {
    private WishesData wish; //心愿信息/WishData,参考心愿数据类
    private WishesUpdateData wishImgAudio;//心愿动态图片列表/WishImgData,参考心愿图片数据类

    public WishesData getWish() {
        return wish;
    }

    public void setWish(WishesData wish) {
        this.wish = wish;
    }

    public WishesUpdateData getWishImgAudio() {
        return wishImgAudio;
    }

    public void setWishImgAudio(WishesUpdateData wishImgAudio) {
        this.wishImgAudio = wishImgAudio;
    }
}
