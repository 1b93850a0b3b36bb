/*
 * Pairs a user's UserData with a money amount for one ranking entry; amountOfMoney is an int, so a
 * fractional amount such as 20.5 cannot be stored.
 */
package cn.drabefen.beautychat.data;

public class RankData {
    private int amountOfMoney;
    private UserData user;

    public int getAmountOfMoney() {
        return amountOfMoney;
    }

    public void setAmountOfMoney(int amountOfMoney) {
        this.amountOfMoney = amountOfMoney;
    }

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
