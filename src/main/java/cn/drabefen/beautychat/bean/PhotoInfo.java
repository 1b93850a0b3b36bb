/*
 * Photo entry: URL, blur flag, size defaulting to 640 by 792.
 */
package cn.drabefen.beautychat.bean;

public class PhotoInfo {
    public int w = 640;
    public int h = 792;
    public String url;
    public boolean isBlur;
}
