/*
 * Result codes numbered 2001 to 2016, one per screen-to-screen return path, so a receiver can tell
 * from resultCode alone which screen answered.
 */
package cn.drabefen.beautychat.config;

/**
 * Result codes that screens hand back with setResult, named FROM_TO. They stay clear of
 * Activity.RESULT_OK (-1), RESULT_CANCELED (0) and RESULT_FIRST_USER (1).
 */
public class ResultCode {
    public static final int CASH_TO_WALLET = 2001;
    public static final int EDITBIRTH_TO_EDITDATA = 2002;
    public static final int EDITDATA_TO_MYDATA = 2003;
    public static final int EDITINPUT_TO_EDITDATA = 2004;
    public static final int EDITSELECTION_TO_EDITDATA = 2005;
    public static final int EDITSTYLE_TO_EDITDATA = 2006;
    public static final int INVESTMENT_TO_MAIN = 2007;
    public static final int OTHERDATA_TO_SEARCHUSER = 2008;
    public static final int PUBLISHEDWISH_TO_MAIN = 2009;
    public static final int PUBLISH_TO_NEARWISHES = 2010;
    /**
     * One code serves two receivers, the wallet and the wish detail screen, which start the
     * recharge screen with their own request codes, 1005 and 1006.
     */
    public static final int RECHARGE_TO_WALLET_WISHDETAIL = 2011;
    public static final int SEARCHUSER_TO_RELATIONSLIST = 2012;
    public static final int TASK_TO_MAIN = 2013;
    public static final int TASK_TO_PUBLISHEDWISH = 2014;
    public static final int UPMANAGE_TO_PUBLISHEDWISH = 2015;
    public static final int WISHDETAIL_TO_NEARWISHES = 2016;
}
