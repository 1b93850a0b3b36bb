// Stand-in for the app's backend server: what its handlers share (store, seed data, files, address).
package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

public class Backend {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    public final Store store = new Store();
    public final Seed seed;
    public final FileStore files = new FileStore();
    public final Wallets wallets = new Wallets();
    public final Relations relations = new Relations();
    private volatile String root = "";

    Backend(Seed seed) {
        this.seed = seed;
    }

    void setRoot(String root) {
        this.root = root;
    }

    /** The server's own address, e.g. "http://127.0.0.1:8082". */
    public String root() {
        return root;
    }

    /** Where a stored file is served. */
    public String fileUrl(String name) {
        return root + "/files/" + name;
    }

    /** A seed address that starts with "/" is on this server; others are left as they are. */
    public String absolute(String url) {
        return url != null && url.startsWith("/") ? root + url : url;
    }

    /**
     * The signed-in user that a request acts for, named by its "userID" field. An empty or unknown
     * id, or a banned user, is answered with code 1000, on which the app signs the user out.
     */
    public User caller(Request req) {
        User u = store.user(req.userId());
        if (u == null || u.banned) {
            throw new AbnormalState(AbnormalState.NOT_SIGNED_IN, "not signed in");
        }
        return u;
    }

    /**
     * The operator's decision on the anchor authentication under review (state 2) of the user named
     * by mobile or public number: approved (state 0) or refused (3), told to the user's app
     * (ReviewStateChange, value 1 approved). Says what it did.
     */
    public String review(String user, boolean pass) {
        User u = named(user);
        if (u == null || u.reviewState != 2) {
            return u == null ? "no user " + user : "no review pending for " + user;
        }
        u.reviewState = pass ? 0 : 3;
        ChatHandlers.notice(u.id, pass ? "您的主播认证已通过审核" : "您的主播认证未通过审核", "ReviewStateChange",
                "value", pass ? "1" : "0");
        return (pass ? "approved " : "refused ") + u.mobile + " (" + u.no + ")";
    }

    /**
     * The operator bans the user named by mobile or public number, for good: their app is told
     * (BlockedUser), and the server refuses them from then on.
     */
    public String ban(String user) {
        User u = named(user);
        if (u == null) {
            return "no user " + user;
        }
        u.banned = true;
        ChatHandlers.notice(u.id, "您的账号已被封禁", "BlockedUser");
        return "banned " + u.mobile + " (" + u.no + ")";
    }

    private User named(String user) {
        List<User> named = store.users.where(o -> user.equals(o.mobile) || user.equals(String.valueOf(o.no)));
        return named.isEmpty() ? null : named.get(0);
    }

    /**
     * Opens an account: its id and public number, a first passwordState, an invite code of its own,
     * and the seed's first anchor type with its charge.
     */
    public User newAccount(String mobile, String password) {
        User u = new User();
        u.mobile = mobile;
        u.password = password;
        u.passwordState = UserHandlers.token();
        u.recommendCode = newRecommendCode();
        if (seed.list("anchorTypes").size() > 0) {
            JsonObject firstType = seed.list("anchorTypes").get(0).getAsJsonObject();
            u.anchorType = firstType.get("no").getAsInt();
            u.costAmountForLive = firstType.get("costAmountForLive").getAsDouble();
        }
        u.registerTime = System.currentTimeMillis();
        u.id = store.users.add(u);
        u.no = 100000 + u.id;
        return u;
    }

    private String newRecommendCode() {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            if (store.userByRecommendCode(sb.toString()) == null) {
                return sb.toString();
            }
        }
    }
}
