// Stand-in for the app's backend server: a one-to-one video call (the app's "live one to one").
package standin.server;

/** A call from one user to another, in the table "calls"; made by live_one/get_roomid_and_create_live_one. */
public class Call {
    public long id;
    public long fromUserId;
    public long toUserId;
    /** The room both join. */
    public long roomId;
    public long addTime;
    /** 0 ringing. */
    public int state;
}
