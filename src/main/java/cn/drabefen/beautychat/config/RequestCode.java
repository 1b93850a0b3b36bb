/*
 * Request codes for startActivityForResult, numbered from 1001 upward so that each is distinct and
 * none equals a ResultCode value.
 */
package cn.drabefen.beautychat.config;

/** Request codes of startActivityForResult, named FROM_TO. */
public class RequestCode {
    public static final int MYDATA_TO_EDITDATA = 1001;
    public static final int RELATIONSLIST_TO_OTHERDATA = 1002;
    public static final int SEARCHUSER_TO_OTHERDATA = 1003;
    public static final int WALLET_TO_CASH = 1004;
    public static final int WALLET_TO_RECHARGE = 1005;
    public static final int WISHDETAIL_TO_RECHARGE = 1006;
}
