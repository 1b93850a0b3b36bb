// Stand-in for the app's backend server: wishes and their comments.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * A wish's data, the wish lists (all, accepting orders, of the users I follow, of VIP users), a
 * user's anchor type and the start of a call from those lists, and the comments on a wish.
 */
class WishHandlers implements Module {
    private final Backend backend;
    private final Store store;

    /** One comment on a wish, in the table "wishComments". */
    static class Comment {
        long id;
        long wishId;
        long userId;
        String contents;
        long addTime;
    }

    WishHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("wish/info", this::info);
        routes.add("wish/list", req -> list(req, u -> true));
        routes.add("wish/list_active", req -> list(req, u -> u.acceptOrder));
        routes.add("wish/list_of_attention", this::listOfAttention);
        routes.add("wish/list_vip_domain", req -> list(req, u -> u.vipUntil > System.currentTimeMillis()));
        routes.add("live_one/get_roomid_and_create_live_one", this::createCall);
        routes.add("wish_comment/list_by_wishid", this::comments);
        routes.add("wish_comment/add", this::addComment);
        routes.add("wish_comment/delete", this::deleteComment);
    }

    /** wishID: the wish (data.WishesData); "{}" when there is none. */
    Object info(Request req) {
        Wish w = Wish.byId(store, req.param("wishID"));
        return w == null ? new JsonObject() : json(w);
    }

    /**
     * userID (the caller), gender ("all", "m", "f"), sort ("a" most followers first, "b" last signed
     * in first), pageIndex from 1, pageSize: the wishes of the other users that {@code filter} keeps.
     */
    Object list(Request req, Predicate<User> filter) {
        User me = backend.caller(req);
        List<User> users = store.users.where(u -> u.id != me.id && filter.test(u) && genderMatches(req, u));
        Comparator<User> order = "b".equals(req.param("sort", "a"))
                ? Comparator.comparingLong((User u) -> u.lastLoginTime).reversed()
                : Comparator.comparingInt((User u) -> backend.relations.followers(u.id).size()).reversed();
        users.sort(order.thenComparing(Comparator.comparingLong((User u) -> u.id).reversed()));
        return page(req, users);
    }

    /** userID, gender, pageIndex, pageSize: the wishes of the users the caller follows, last followed first. */
    Object listOfAttention(Request req) {
        User me = backend.caller(req);
        List<User> users = new ArrayList<>();
        for (long id : backend.relations.following(me.id)) {
            User u = store.users.get(id);
            if (u != null && genderMatches(req, u)) {
                users.add(u);
            }
        }
        return page(req, users);
    }

    /**
     * userID (the caller), toUserID: state 1 with the new call's roomID, liveOneToOneID and timeStamp
     * (its start in seconds, which the user page takes as the room); 2 the callee
     * takes no calls now; 0 the caller's balance is under the callee's charge for a minute; -1 no such
     * callee.
     */
    Object createCall(Request req) {
        User me = backend.caller(req);
        User to = store.user(req.param("toUserID"));
        if (to == null || to.id == me.id) {
            return UserHandlers.state(-1);
        }
        if (!to.acceptOrder) {
            return UserHandlers.state(2);
        }
        if (backend.wallets.balance(me.id) < to.costAmountForLive) {
            return UserHandlers.state(0);
        }
        Call c = new Call();
        c.fromUserId = me.id;
        c.toUserId = to.id;
        c.addTime = System.currentTimeMillis();
        c.id = store.<Call>table("calls").add(c);
        c.roomId = 100000 + c.id;
        JsonObject o = UserHandlers.state(1);
        o.addProperty("roomID", c.roomId);
        o.addProperty("liveOneToOneID", String.valueOf(c.id));
        o.addProperty("timeStamp", c.addTime / 1000);
        return o;
    }

    /** wishID, pageIndex, pageSize: its comments (data.CommentData), newest first. */
    Object comments(Request req) {
        Wish w = Wish.byId(store, req.param("wishID"));
        List<Comment> all = store.<Comment>table("wishComments").where(c -> w != null && c.wishId == w.id);
        java.util.Collections.reverse(all);
        JsonArray out = new JsonArray();
        for (Comment c : req.page(all, 20)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(c.id));
            o.addProperty("userID", String.valueOf(c.userId));
            o.addProperty("contents", c.contents);
            o.addProperty("type", 0);
            o.addProperty("addTime", Json.time(c.addTime));
            o.add("user", UserJson.of(backend, store.users.get(c.userId)));
            out.add(o);
        }
        return out;
    }

    /**
     * userID (the commenter), wishID, contents: state 1 added, and the wish's owner told of another's
     * comment; 0 no such wish or nothing to say.
     */
    Object addComment(Request req) {
        User me = backend.caller(req);
        Wish w = Wish.byId(store, req.param("wishID"));
        String contents = req.param("contents", "").trim();
        if (w == null || contents.isEmpty()) {
            return UserHandlers.state(0);
        }
        Comment c = new Comment();
        c.wishId = w.id;
        c.userId = me.id;
        c.contents = contents;
        c.addTime = System.currentTimeMillis();
        c.id = store.<Comment>table("wishComments").add(c);
        if (w.userId != me.id) {
            ChatHandlers.commentNotice(w.userId, w.id);
        }
        return UserHandlers.state(1);
    }

    /** id, userID, wishID: state 1 deleted, by its writer or the wish's owner; 0 otherwise. */
    Object deleteComment(Request req) {
        User me = backend.caller(req);
        Table<Comment> table = store.table("wishComments");
        Comment c;
        try {
            c = table.get(Long.parseLong(req.param("id", "")));
        } catch (NumberFormatException e) {
            c = null;
        }
        Wish w = c == null ? null : store.<Wish>table("wishes").get(c.wishId);
        if (c == null || w == null || !String.valueOf(w.id).equals(req.param("wishID"))
                || (c.userId != me.id && w.userId != me.id)) {
            return UserHandlers.state(0);
        }
        table.remove(c.id);
        return UserHandlers.state(1);
    }

    // ---- shared ----

    /**
     * The wish's images, newest first: the covers its owner uploaded in the wish's manage centre
     * (PublishedWishActivity, the one upload that names no useWay); the owner's avatar until there is one.
     */
    List<String> images(User owner) {
        List<String> out = new ArrayList<>();
        for (FileStore.StoredFile f : backend.files.ownedBy(String.valueOf(owner.id), "")) {
            out.add(0, backend.fileUrl(f.name));
        }
        if (out.isEmpty()) {
            out.add(owner.avatar);
        }
        return out;
    }

    /** A wish as data.WishesData reads it. */
    JsonObject json(Wish w) {
        User owner = store.users.get(w.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(w.id));
        o.addProperty("userID", String.valueOf(w.userId));
        o.addProperty("title", w.title);
        o.addProperty("state", w.state);
        o.addProperty("addTime", Json.time(w.addTime));
        List<String> images = images(owner);
        o.addProperty("imgSrc", images.get(0));
        JsonArray list = new JsonArray();
        for (String src : images) {
            JsonObject img = new JsonObject();
            img.addProperty("imgSrc", src);
            list.add(img);
        }
        o.add("imgAudioList", list);
        o.add("publishUser", UserJson.of(backend, owner));
        o.addProperty("isPlaying", w.playing);
        o.addProperty("liveType", w.liveType);
        o.addProperty("liveRecordNowID", w.liveRecordNowId);
        o.addProperty("mostWatchTimes", String.valueOf(w.mostWatchTimes));
        if (w.playing) {
            JsonObject room = new JsonObject();
            room.addProperty("roomID", w.roomId);
            room.addProperty("groupID", w.groupId);
            room.addProperty("wishID", String.valueOf(w.id));
            room.addProperty("isPlaying", true);
            room.addProperty("cameraDirection", w.cameraDirection);
            o.add("wishPlayRoom", room);
        }
        return o;
    }

    private JsonArray page(Request req, List<User> users) {
        JsonArray out = new JsonArray();
        for (User u : req.page(users, 20)) {
            out.add(json(Wish.of(store, u)));
        }
        return out;
    }

    private static boolean genderMatches(Request req, User u) {
        String gender = req.param("gender", "all");
        return gender.equals("all") || gender.equals(u.gender);
    }
}
