/*
 * Holds the image address of one wish update; read-only, with no setter.
 */
package cn.drabefen.beautychat.data;

public class WishesUpdateData {
    private String imgSrc;//心愿动态图片地址

    public String getImgSrc() {
        return imgSrc;
    }
}
