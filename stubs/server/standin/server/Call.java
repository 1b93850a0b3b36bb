// Stand-in for the app's backend server: a one-to-one video call (the app's "live one to one").
package standin.server;

/**
 * A call from one user to another, in the table "calls"; made by
 * live_one/get_roomid_and_create_live_one, then answered, charged and ended by {@link CallHandlers}.
 * It is the call's record too (data.LiveOneToOneData).
 */
public class Call {
    public static final int RINGING = 0;
    public static final int CONNECTED = 1;
    public static final int FINISHED = 2;
    public static final int REFUSED = 3;
    public static final int CANCELED = 5;

    public long id;
    /** The caller. */
    public long fromUserId;
    /** The host called. */
    public long toUserId;
    /** The room both join. */
    public long roomId;
    public long addTime;
    /** One of RINGING ... CANCELED. */
    public int state;

    public String wishId = "";
    /** The host's charge a minute (User.costAmountForLive) when the host accepted. */
    public double costPerMinute;
    public double costAmountTotal;
    /** The host's live that the call is. */
    public long liveRecordId;
    /** When the host accepted; minutes are counted from here. */
    public long connectTime;
    public long endTime;
    public long cancelTime;
    public boolean deletedByFrom;
    public boolean deletedByTo;
}
