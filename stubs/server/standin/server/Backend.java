// Stand-in for the app's backend server: what its handlers share (store, seed data, files, address).
package standin.server;

public class Backend {
    public final Store store = new Store();
    public final Seed seed;
    public final FileStore files = new FileStore();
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
     * id is answered with code 1000, on which the app signs the user out.
     */
    public User caller(Request req) {
        User u = store.user(req.userId());
        if (u == null) {
            throw new AbnormalState(AbnormalState.NOT_SIGNED_IN, "not signed in");
        }
        return u;
    }
}
