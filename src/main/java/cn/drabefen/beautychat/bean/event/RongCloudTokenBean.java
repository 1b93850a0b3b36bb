/*
 * Event carrying an IM token string, fixed at creation; it has no setter.
 */
package cn.drabefen.beautychat.bean.event;

public class RongCloudTokenBean {
    private String rongCloudToken;//融云 token

    public RongCloudTokenBean(String rongCloudToken) {
        this.rongCloudToken = rongCloudToken;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }
}
