// Stand-in for the app's backend server: one account in its in-memory store.
package standin.server;

import java.util.ArrayList;
import java.util.List;

/**
 * An account. Credentials stay on the server; {@link UserHandlers#info} writes the public part in the
 * field names that the app's data.UserData reads.
 */
public class User {
    public long id;
    /** The public account number shown in the app. */
    public long no;

    // sign-in
    public String mobile = "";
    /** The password exactly as the app sends it (the app sends MD5Util.getMd5 of what was typed). */
    public String password = "";
    /** Changes whenever the password is set; the app keeps it and checks it at start. */
    public String passwordState = "";
    /** Issued at each sign-in; the app keeps it and sends it back RSA-encrypted. */
    public String entrySecret = "";
    /** Banned by an operator: refused sign-in, and answered as no one signed in. */
    public boolean banned;
    public String qqOpenId = "";
    public String wechatUnionId = "";
    public String weiboId = "";

    // invitation
    /** This user's own invite code, which others enter as recommendCode. */
    public String recommendCode = "";
    /** The id of the user whose code was entered at sign-up, 0 when none. */
    public long recommenderId;

    // profile
    public String nickname = "";
    public String avatar = "";
    /** "m" or "f". */
    public String gender = "";
    /** yyyy-MM-dd, empty until the user sets it. */
    public String birthday = "";
    public String andromeda = "";
    public String cityName = "";
    public String introduction = "";
    public String job = "";
    /** Style names, comma-separated. */
    public String style = "";
    /** Photo URLs, in the order they were added. */
    public final List<String> photos = new ArrayList<>();
    public String video = "";

    // state
    /** 0 passed, 1 not submitted, 2 under review, 3 refused. */
    public int reviewState = 1;
    public boolean acceptOrder;
    public boolean weiboIsVerified;
    public String weiboVerification = "";
    /** The anchor type's "no" in the seed's anchorTypes. */
    public int anchorType;
    /** This user's charge per minute of a call. */
    public double costAmountForLive;
    /** Points that set the user's level. */
    public long score;
    /** VIP until this time (ms since the epoch); 0 when never VIP. */
    public long vipUntil;

    // where and when
    public double latitude;
    public double longitude;
    public long registerTime;
    public long lastLoginTime;

    // the answer rate; the calls module counts each call placed to this user and each one answered
    public int callsReceived;
    public int callsAnswered;
}
