/*
 * One banner ad: the address of its image and the page to open when it is tapped.
 */
package cn.drabefen.beautychat.data;

public class ADData {
    private String imgSrc;//广告图片地址
    private String htmlSrc;//点击后打开的网页地址, "ranking_list" 表示排行榜

    public String getImgSrc() {
        return imgSrc;
    }

    public String getHtmlSrc() {
        return htmlSrc;
    }
}
