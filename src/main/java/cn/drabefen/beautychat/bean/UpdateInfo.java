/*
 * An upload's progress as total and uploaded sizes; progress is current divided by total, so 250
 * of 1000 is a quarter done.
 */
package cn.drabefen.beautychat.bean;

/**
 * 上传进度。
 */
public class UpdateInfo {
    private long total;//文件总大小
    private long current;//已上传的大小

    public UpdateInfo(long total, long current, boolean isUploading) {
        this.total = total;
        this.current = current;
    }

    public long getTotal() {
        return total;
    }

    public long getCurrent() {
        return current;
    }
}
