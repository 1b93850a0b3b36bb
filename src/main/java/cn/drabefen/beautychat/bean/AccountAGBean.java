/*
 * Serializable holder for one user's account summary: number, nickname, gender, age and avatar,
 * plus counts of follows, fans, amount spent and amount received. Every field is a String,
 * including age and the counts, so callers must parse any number themselves. Only get/set pairs,
 * with no validation or defaults, so unset fields read as null.
 */
package cn.drabefen.beautychat.bean;

import java.io.Serializable;

public class AccountAGBean implements Serializable {
    private String User_no;//用户编号
    private String User_nickname;//昵称
    private String User_gender;//性别
    /**
     * Kept as text, so comparing or sorting by age needs parsing first.
     */
    private String User_age;//年龄
    private String User_avatar;//头像
    private String AmountOfAttention;//关注量
    private String AmountOfFans;//粉丝量
    /**
     * Spent and received amounts are strings too, unlike the int amounts in LiveTaskRecordBean.
     */
    private String AmountOfCost;//消耗量
    private String AmountOfGet;//收入量
    public String getUser_no() {
        return User_no;
    }
    public void setUser_no(String user_no) {
        User_no = user_no;
    }
    public String getUser_nickname() {
        return User_nickname;
    }
    public void setUser_nickname(String user_nickname) {
        User_nickname = user_nickname;
    }
    public String getUser_gender() {
        return User_gender;
    }
    public void setUser_gender(String user_gender) {
        User_gender = user_gender;
    }
    public String getUser_age() {
        return User_age;
    }
    public void setUser_age(String user_age) {
        User_age = user_age;
    }
    public String getUser_avatar() {
        return User_avatar;
    }
    public void setUser_avatar(String user_avatar) {
        User_avatar = user_avatar;
    }
    public String getAmountOfAttention() {
        return AmountOfAttention;
    }
    public void setAmountOfAttention(String amountOfAttention) {
        AmountOfAttention = amountOfAttention;
    }
    public String getAmountOfFans() {
        return AmountOfFans;
    }
    public void setAmountOfFans(String amountOfFans) {
        AmountOfFans = amountOfFans;
    }
    public String getAmountOfCost() {
        return AmountOfCost;
    }
    public void setAmountOfCost(String amountOfCost) {
        AmountOfCost = amountOfCost;
    }
    public String getAmountOfGet() {
        return AmountOfGet;
    }
    public void setAmountOfGet(String amountOfGet) {
        AmountOfGet = amountOfGet;
    }

}
