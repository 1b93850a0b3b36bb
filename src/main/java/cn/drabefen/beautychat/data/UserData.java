/*
 * Carries one user's profile: identity, looks, age and birthday, level, city, texts, album and
 * video, review and VIP state, anchor type and rates, fans, ranking amount and relation to the
 * viewer. Gson fills it by field name, so renaming a field stops it from receiving its JSON value.
 * Serializable lets a whole object travel as an Intent or Bundle extra. Most fields have a setter
 * for local edits; no, isVIP, weiboIsVerified, anchorType, answerRate, fansAmount, grand, payAmout
 * and visitTime have only getters.
 */
package cn.drabefen.beautychat.data;

import java.io.Serializable;

/**
 * 用户信息。由 Gson 按服务器 JSON 的键名解析, 也作为 Intent/Bundle 的 Serializable 附加数据传递。
 */
public class UserData implements Serializable {
    /**
     * Internal ID, a separate value from the display number no.
     */
    private long id;//用户ID
    /**
     * Has no setter, so it changes only when a new object is deserialized.
     */
    private long no;//用户编号(美号)
    private String nickname;//昵称
    private String avatar;//头像地址
    /**
     * No mapping is made for any value other than "f" or "m".
     */
    private String gender;//性别, "f"=女, "m"=男
    private int age;//年龄
    /**
     * Kept as the server's text and not parsed here; age is a separate field, so setting one never
     * updates the other.
     */
    private String birthday;//生日, "yyyy-MM-ddT00:00:00"
    private int userLevel;//用户等级
    private String cityName;//所在城市
    private String introduction;//个人介绍
    private String job;//职业
    private String andromeda;//炫迈数
    /**
     * One string holds all styles, e.g. two styles are stored as name1,name2 and must be split on
     * commas to be read one at a time.
     */
    private String style;//风格, 以逗号分隔的名称
    /**
     * All album URLs are in one comma-separated string, so adding or removing an image means
     * rewriting the whole string through setImgList.
     */
    private String imgList;//相册图片地址, 以逗号分隔
    private String video;//个人视频地址
    /**
     * Only 0 is given a meaning; other values are carried as received.
     */
    private int reviewState;//审核状态, 0=审核通过
    private boolean isVIP;//是否VIP
    private boolean isAcceptOrder;//是否接单
    private boolean weiboIsVerified;//是否微博认证
    private String weiboVerification;//微博认证说明
    /**
     * Numeric type code; the matching name and per-minute fee arrive separately in anchorTypeInfo.
     */
    private int anchorType;//主播类型编号
    /**
     * This object travels with the user when it is serialized, so AnchorTypeData must itself be
     * Serializable.
     */
    private AnchorTypeData anchorTypeInfo;//主播类型信息(名称, 每分钟收费)
    /**
     * A fraction, e.g. 0.85 is shown as 85% after multiplying by 100.
     */
    private double answerRate;//接听率, 0~1
    private int fansAmount;//粉丝数
    private String grand;//守护等级说明
    private double payAmout;//排行/守护榜中的金额
    /**
     * Only 1 is given a meaning; setRelationToSearchUser lets a local follow action change it
     * without a reload.
     */
    private int relationToSearchUser;//与查看者的关系, 1=已关注
    private String visitTime;//来访时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNo() {
        return no;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAndromeda() {
        return andromeda;
    }

    public void setAndromeda(String andromeda) {
        this.andromeda = andromeda;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getReviewState() {
        return reviewState;
    }

    public void setReviewState(int reviewState) {
        this.reviewState = reviewState;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public boolean isAcceptOrder() {
        return isAcceptOrder;
    }

    public void setAcceptOrder(boolean isAcceptOrder) {
        this.isAcceptOrder = isAcceptOrder;
    }

    public boolean isWeiboIsVerified() {
        return weiboIsVerified;
    }

    public void setWeiboVerification(String weiboVerification) {
        this.weiboVerification = weiboVerification;
    }

    public int getAnchorType() {
        return anchorType;
    }

    public AnchorTypeData getAnchorTypeInfo() {
        return anchorTypeInfo;
    }

    public void setAnchorTypeInfo(AnchorTypeData anchorTypeInfo) {
        this.anchorTypeInfo = anchorTypeInfo;
    }

    public double getAnswerRate() {
        return answerRate;
    }

    public int getFansAmount() {
        return fansAmount;
    }

    public String getGrand() {
        return grand;
    }

    public double getPayAmout() {
        return payAmout;
    }

    public int getRelationToSearchUser() {
        return relationToSearchUser;
    }

    public void setRelationToSearchUser(int relationToSearchUser) {
        this.relationToSearchUser = relationToSearchUser;
    }

    public String getVisitTime() {
        return visitTime;
    }
}
