// Stand-in for the app's backend server: the abnormal answers that the app's ResponseUtil turns into
// the strings "1000", "1001", "1002" and UnusuallyStateUtil hands to reLogin.
package standin.server;

/** Thrown by a handler to answer with one of the abnormal codes instead of data. */
public class AbnormalState extends RuntimeException {

    /** The request acts for the signed-in user, but its userID is empty or names no user: sign in again. */
    public static final int NOT_SIGNED_IN = 1000;
    /** The request lacks a field that the address needs. */
    public static final int BAD_REQUEST = 1001;
    /** The server failed while answering. */
    public static final int SERVER_ERROR = 1002;

    public final int code;

    public AbnormalState(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
