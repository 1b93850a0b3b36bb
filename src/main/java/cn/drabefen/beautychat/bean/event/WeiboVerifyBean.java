package cn.drabefen.beautychat.bean.event;

public class WeiboVerifyBean {
    private String id;//微博用户ID
    private boolean verified;//是否微博认证
    private String verifiedReason;//认证说明

    public WeiboVerifyBean(String id, boolean verified, String verifiedReason) {
        this.id = id;
        this.verified = verified;
        this.verifiedReason = verifiedReason;
    }

    public String getId() {
        return id;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getVerifiedReason() {
        return verifiedReason;
    }
}
