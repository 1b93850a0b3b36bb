// Stand-in for the app's backend server: a user's wish (the page of theirs that the wish lists show).
package standin.server;

/**
 * Each account has one wish, made the first time it is needed, in the table "wishes". Its images are
 * the covers its owner uploads in the wish's manage centre (see {@link WishHandlers#images}); the
 * live fields are those of the owner's live, while one runs.
 */
public class Wish {
    public long id;
    public long userId;
    public String title = "";
    /** 0 open. */
    public int state;
    public long addTime;

    // the owner's live, set by the live handlers
    public boolean playing;
    public String liveType = "";
    public String liveRecordNowId = "";
    public long roomId;
    public String groupId = "";
    /** 1 front, 2 back. */
    public int cameraDirection = 1;
    public long mostWatchTimes;

    /** The user's wish, made when they have none yet. */
    public static Wish of(Store store, User u) {
        Table<Wish> wishes = store.table("wishes");
        for (Wish w : wishes.all()) {
            if (w.userId == u.id) {
                return w;
            }
        }
        Wish w = new Wish();
        w.userId = u.id;
        w.addTime = System.currentTimeMillis();
        w.id = wishes.add(w);
        return w;
    }

    /** The wish whose id is {@code id} (as the app sends it), or null. */
    public static Wish byId(Store store, String id) {
        try {
            return store.<Wish>table("wishes").get(Long.parseLong(id == null ? "" : id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
