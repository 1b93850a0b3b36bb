/*
 * Holds one wish record: a fundraising wish with its title, description, money totals, timing,
 * state and publishing user, plus fields describing its live stream. Gson in AnchorFragment fills
 * these objects from JSON by matching keys to field names, so the field names here are part of
 * that mapping. Besides getters and setters, the class only defines identity: equals and hashCode
 * both rest on id alone, so collections treat two copies of the same wish as one entry.
 */
package cn.drabefen.beautychat.data;

import java.util.List;

public class WishesData {

    /**
     * Gson sets fields directly by name, so renaming this or any other field makes parsed
     * responses leave it unset with no error.
     */
    private String liveRecordNowID;//直播ID

    private long currentWatchTimes;//当前在线

    private long historyWatchTimes;//观看人次

    /**
     * Unlike the two long watch counters above, this one is kept as a String, exactly as received;
     * nothing here converts it.
     */
    private String mostWatchTimes;

    private String liveType;//直播类型

    /**
     * The getter is isPlaying() and the setter setPlaying(), but Gson reads and writes the field
     * itself, so the JSON key must match the field name isPlaying.
     */
    private boolean isPlaying;//是否播放

    private WishPlayRoom wishPlayRoom;//愿望直播间

    private String id;
    private String title;//标题
    private String description;//描述
    private int amountOfMoneyTotal;//总金额
    /**
     * Stored as a single String; this class does no splitting or parsing of its contents.
     */
    private String amountOfMoneySponsor;//赞助者集合
    private int state;//状态
    private String imgSrc;//图片地址
    /**
     * All timestamps are plain strings; no date parsing or ordering between add, update and end
     * time is done here.
     */
    private String addTime;//添加（创建）时间
    private String updateTime;//更新时间
    private String endTime;//结束时间
    private String userID;//用户ID(添加愿望的人)
    private int checkTimes;//审核次数
    /**
     * AnchorFragment calls getPublishUser().getId() to merge pages and to open the publisher's
     * page, so wishes shown in that list are expected to carry this object.
     */
    private UserData publishUser;
    private int restTime;//剩余时间
    /**
     * Raised amount, total and sponsor count are independent ints; nothing here keeps them
     * consistent with each other.
     */
    private int amountOfMoneyRaise;//已筹金额
    private int amountOfMan;//赞助人数
    private int limitTime;
    /**
     * The getter returns this same list object, so changes made by a caller show up in this wish.
     */
    private List<WishesUpdateData> imgAudioList;

    public String getMostWatchTimes() {
        return mostWatchTimes;
    }

    public void setMostWatchTimes(String mostWatchTimes) {
        this.mostWatchTimes = mostWatchTimes;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getLiveRecordNowID() {
        return liveRecordNowID;
    }

    public void setLiveRecordNowID(String liveRecordNowID) {
        this.liveRecordNowID = liveRecordNowID;
    }

    public long getCurrentWatchTimes() {
        return currentWatchTimes;
    }

    public void setCurrentWatchTimes(long currentWatchTimes) {
        this.currentWatchTimes = currentWatchTimes;
    }

    public long getHistoryWatchTimes() {
        return historyWatchTimes;
    }

    public void setHistoryWatchTimes(long historyWatchTimes) {
        this.historyWatchTimes = historyWatchTimes;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public WishPlayRoom getWishPlayRoom() {
        return wishPlayRoom;
    }

    public void setWishPlayRoom(WishPlayRoom wishPlayRoom) {
        this.wishPlayRoom = wishPlayRoom;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAmountOfMoneyTotal() {
        return amountOfMoneyTotal;
    }

    public void setAmountOfMoneyTotal(int amountOfMoneyTotal) {
        this.amountOfMoneyTotal = amountOfMoneyTotal;
    }

    public void setAmountOfMoneySponsor(String amountOfMoneySponsor) {
        this.amountOfMoneySponsor = amountOfMoneySponsor;
    }

    public String getAmountOfMoneySponsor() {
        return amountOfMoneySponsor;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getCheckTimes() {
        return checkTimes;
    }

    public void setCheckTimes(int checkTimes) {
        this.checkTimes = checkTimes;
    }

    public UserData getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(UserData publishUser) {
        this.publishUser = publishUser;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public int getAmountOfMoneyRaise() {
        return amountOfMoneyRaise;
    }

    public void setAmountOfMoneyRaise(int amountOfMoneyRaise) {
        this.amountOfMoneyRaise = amountOfMoneyRaise;
    }

    public int getAmountOfMan() {
        return amountOfMan;
    }

    public void setAmountOfMan(int amountOfMan) {
        this.amountOfMan = amountOfMan;
    }

    public List<WishesUpdateData> getImgAudioList() {
        return imgAudioList;
    }

    public void setImgAudioList(List<WishesUpdateData> imgAudioList) {
        this.imgAudioList = imgAudioList;
    }

    /**
     * Two wishes are equal when their ids match, even if every other field differs. Returns false
     * when o is not a WishesData, or when this object's id is unset and o is another object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WishesData)) {
            return false;
        }
        // Example: two wishes with id "w1" but different titles are equal; a wish with id "w1" and
        // one with id "w2" are not.
        if (this.getId() != null && this.getId().equals(((WishesData) o).getId())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing only id keeps hashCode consistent with equals, so HashSet and HashMap lookups
        // work; every wish without an id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
