/*
 * Carries one user's profile and counters for display during a live session: nickname, number,
 * andromeda value, gender, avatar, and counts of fans, attention, cost and income. Every field,
 * the numeric ones included, is a String, so a fan count arrives as text such as "12" and must be
 * parsed before any arithmetic, and null means it was never set.
 */
package cn.drabefen.beautychat.data;

public class UserInLiveData {
    /**
     * Field names start with a capital letter and keep underscores, and the accessors mirror them,
     * for example getUser_nickname(), so code that maps by field or property name depends on this
     * exact spelling.
     */
    private String User_nickname;
    private String User_no;
    private String User_andromeda;
    private String User_gender;
    private String User_avatar;
    private String AmountOfFans;
    private String AmountOfAttention;
    private String AmountOfCost;
    private String AmountOfGet;

    public String getUser_nickname() {
        return User_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        User_nickname = user_nickname;
    }

    public String getUser_no() {
        return User_no;
    }

    public void setUser_no(String user_no) {
        User_no = user_no;
    }

    public String getUser_gender() {
        return User_gender;
    }

    public void setUser_gender(String user_gender) {
        User_gender = user_gender;
    }

    public String getUser_andromeda() {
        return User_andromeda;
    }

    public void setUser_andromeda(String user_andromeda) {
        User_andromeda = user_andromeda;
    }

    public String getUser_avatar() {
        return User_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        User_avatar = user_avatar;
    }

    public String getAmountOfFans() {
        return AmountOfFans;
    }

    public void setAmountOfFans(String amountOfFans) {
        AmountOfFans = amountOfFans;
    }

    public String getAmountOfAttention() {
        return AmountOfAttention;
    }

    public void setAmountOfAttention(String amountOfAttention) {
        AmountOfAttention = amountOfAttention;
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
