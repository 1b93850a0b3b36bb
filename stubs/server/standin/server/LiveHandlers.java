// Stand-in for the app's backend server: live rooms, gifts, tasks, summons and records.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * A host's lives (a call that the host accepts is one too, see {@link CallHandlers}), their
 * recordings (playback), gifts sent into them, the tasks users give hosts, and summons. The seed's
 * "liveTypes" are the types a host picks, "summon" what a summon costs and how long it lasts.
 */
public class LiveHandlers implements Module {

    /** One live of a host, from its start until it is closed; its recording once one was added. */
    public static class LiveRecord {
        public long id;
        public long userId;
        public String wishId = "";
        public String liveType = "";
        /** The call it is the host's side of, 0 for none. */
        public long liveOneId;
        public long startTime;
        /** 0 while live. */
        public long endTime;
        /** The recording's address, "" until the host's app adds one. */
        public String videoSrc = "";
        public int checkTimes;
        /** Taken out of the host's playback list. */
        public boolean deleted;
    }

    /** A host's own room, got when the host prepares a live. */
    public static class LiveRoom {
        public int roomId;
        public String wishId = "";
    }

    /** A gift sent to a host in a live. */
    public static class Gift {
        public long userId;
        public long toUserId;
        public long liveRecordId;
        public double costAmount;
    }

    /** A task a user gives a host. state 0 pending, 1 agreed, 2 refused, 3 no longer valid. */
    public static class LiveTask {
        public long id;
        public long userId;
        public long toUserId;
        public String wishId = "";
        public long liveRecordId;
        public String name = "";
        public double costAmount;
        public double getAmount;
        public int state;
        public long addTime;
        public long agreedTime;
        public long dealTime;
    }

    /** A user's paid call for a host to come live. */
    public static class Summon {
        public long userId;
        public long toUserId;
        public long time;
    }

    static final int TASK_PENDING = 0;
    static final int TASK_AGREED = 1;
    static final int TASK_REFUSED = 2;
    static final int TASK_INVALID = 3;


    private final Backend backend;
    private final Store store;

    LiveHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("wish/list_live_type", req -> backend.seed.list("liveTypes"));
        routes.add("wish_play_room/is_limited", this::isLimited);
        routes.add("wish_play_room/room_id", this::roomId);
        routes.add("wish/wish_id_and_live_record_now_id", this::liveRecordNow);
        routes.add("live_record/add", this::addRecordFile);
        routes.add("live_record/list", this::recordList);
        routes.add("live_record/delete", this::deleteRecord);
        routes.add("gift/send", this::sendGift);
        routes.add("gift/amount_get", this::amountGot);
        routes.add("gift/amount_get_in_a_live", req -> giftsInLive(req, true));
        routes.add("gift/amount_cost_in_a_live", req -> giftsInLive(req, false));
        routes.add("live_task/list_to", req -> tasks(req, true));
        routes.add("live_task/list_from", req -> tasks(req, false));
        routes.add("live_task/agree", req -> dealTask(req, TASK_AGREED));
        routes.add("live_task/refuse", req -> dealTask(req, TASK_REFUSED));
        routes.add("live_summon/exist", this::summonExists);
        routes.add("live_summon/summon", this::summon);
    }

    /** userID: state 1 when the user may not go live: only users whose authentication passed (reviewState 0) may. */
    Object isLimited(Request req) {
        return UserHandlers.state(backend.caller(req).reviewState == 0 ? 0 : 1);
    }

    /** userID, wishID: state 1 with roomID, the user's own room number; the wish is the one it is for. */
    Object roomId(Request req) {
        User u = backend.caller(req);
        Table<LiveRoom> rooms = store.table("liveRooms");
        LiveRoom room = rooms.get(u.id);
        if (room == null) {
            room = new LiveRoom();
            room.roomId = (int) (200000 + u.id);
            rooms.put(u.id, room);
        }
        room.wishId = req.param("wishID", "");
        JsonObject o = UserHandlers.state(1);
        o.addProperty("roomID", room.roomId);
        return o;
    }

    /** userID (a host): state 1 with the wishID and liveRecordNowID of the host's open live; 0 when none is open. */
    Object liveRecordNow(Request req) {
        LiveRecord r = openRecord(store, backend.caller(req).id);
        if (r == null) {
            return UserHandlers.state(0);
        }
        JsonObject o = UserHandlers.state(1);
        o.addProperty("wishID", r.wishId);
        o.addProperty("liveRecordNowID", String.valueOf(r.id));
        return o;
    }

    /**
     * userID (the host), wishID, liveType, vID (the streaming service's id of a recording): the
     * recording becomes the playback of the host's latest live of that wish (of any when no wish is
     * given), served like an uploaded video from a small placeholder file under that id (the
     * streaming service's recordings are not here); state 0 when the host has had no live.
     */
    Object addRecordFile(Request req) {
        User u = backend.caller(req);
        String wishId = req.param("wishID", "");
        String fileId = req.require("vID");
        LiveRecord latest = null;
        for (LiveRecord r : store.<LiveRecord>table("liveRecords").where(r -> r.userId == u.id)) {
            if (wishId.isEmpty() || wishId.equals(r.wishId)) {
                latest = r;
            }
        }
        if (latest == null) {
            return UserHandlers.state(0);
        }
        backend.files.putAs(fileId, ("recording " + fileId).getBytes(StandardCharsets.UTF_8), String.valueOf(u.id), "record");
        latest.videoSrc = backend.fileUrl(fileId);
        if (!req.param("liveType", "").isEmpty()) {
            latest.liveType = req.param("liveType", "");
        }
        return UserHandlers.state(1);
    }

    /** userID, pageIndex (from 1), pageSize: that user's lives that have a playback, newest first. */
    Object recordList(Request req) {
        long userId = backend.caller(req).id;
        List<LiveRecord> all = store.<LiveRecord>table("liveRecords")
                .where(r -> r.userId == userId && !r.deleted && !r.videoSrc.isEmpty());
        Collections.reverse(all);
        JsonArray out = new JsonArray();
        for (LiveRecord r : req.page(all, 10)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(r.id));
            o.addProperty("userID", String.valueOf(r.userId));
            o.addProperty("videoSrc", r.videoSrc);
            o.addProperty("liveType", r.liveType);
            o.addProperty("checkTimes", r.checkTimes);
            o.addProperty("addTime", time(r.startTime));
            out.add(o);
        }
        return out;
    }

    /** userID, liveRecordID: state 1 when the user's playback is taken out of the list; 0 when it is not the user's. */
    Object deleteRecord(Request req) {
        long userId = backend.caller(req).id;
        LiveRecord r = store.<LiveRecord>table("liveRecords").get(id(req.param("liveRecordID", "")));
        if (r == null || r.userId != userId || r.deleted) {
            return UserHandlers.state(0);
        }
        r.deleted = true;
        return UserHandlers.state(1);
    }

    /**
     * userID, toUserID (the host), wishID, giftStoreID, liveRecordNowID (else the host's open live):
     * the gift's costAmount moves from the sender to the host. state 1 sent; 2 the balance is too
     * low; 3 a VIP gift (userLimit 1) from a user who is not VIP; -1 no such gift or host.
     */
    Object sendGift(Request req) {
        User u = backend.caller(req);
        User to = store.user(req.param("toUserID", ""));
        JsonObject item = backend.seed.find("giftStore", "id", req.param("giftStoreID", ""));
        int refused = ChatHandlers.giftRefusal(u, to, item);
        if (refused != 0) {
            return UserHandlers.state(refused);
        }
        double price = item.get("costAmount").getAsDouble();
        if (!backend.wallets.transfer(u.id, to.id, price, "gift")) {
            return UserHandlers.state(2);
        }
        Gift g = new Gift();
        g.userId = u.id;
        g.toUserId = to.id;
        g.liveRecordId = id(req.param("liveRecordNowID", ""));
        if (g.liveRecordId == 0) {
            LiveRecord open = openRecord(store, to.id);
            g.liveRecordId = open == null ? 0 : open.id;
        }
        g.costAmount = price;
        store.<Gift>table("liveGifts").add(g);
        return UserHandlers.state(1);
    }

    /** userID: all the user got in gifts in lives, as "result". */
    Object amountGot(Request req) {
        long userId = backend.caller(req).id;
        return result(giftSum(g -> g.toUserId == userId));
    }

    /** userID, liveRecordNowID: what the user got (host) or gave (caller) in gifts in that live, as "result". */
    private Object giftsInLive(Request req, boolean got) {
        long userId = backend.caller(req).id;
        long recordId = id(req.param("liveRecordNowID", ""));
        return result(giftSum(g -> g.liveRecordId == recordId && (got ? g.toUserId : g.userId) == userId));
    }

    private double giftSum(Predicate<Gift> which) {
        double sum = 0;
        for (Gift g : store.<Gift>table("liveGifts").where(which)) {
            sum += g.costAmount;
        }
        return sum;
    }

    /**
     * userID, pageIndex, pageSize: the tasks given to the user (with the giver as userInfo) or given
     * by the user (with the host as toUserInfo), newest first.
     */
    private Object tasks(Request req, boolean toMe) {
        long userId = backend.caller(req).id;
        List<LiveTask> all = store.<LiveTask>table("liveTasks").where(t -> (toMe ? t.toUserId : t.userId) == userId);
        Collections.reverse(all);
        JsonArray out = new JsonArray();
        for (LiveTask t : req.page(all, 10)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(t.id));
            o.addProperty("userID", String.valueOf(t.userId));
            o.addProperty("toUserID", String.valueOf(t.toUserId));
            o.addProperty("wishID", t.wishId);
            o.addProperty("liveRecordNowID", String.valueOf(t.liveRecordId));
            o.addProperty("name", t.name);
            o.addProperty("costAmount", (int) t.costAmount);
            o.addProperty("getAmount", (int) t.getAmount);
            o.addProperty("state", t.state);
            o.addProperty("isDeal", t.state != TASK_PENDING);
            o.addProperty("addTime", time(t.addTime));
            o.addProperty("agreedTime", time(t.agreedTime));
            o.addProperty("dealTime", time(t.dealTime));
            User other = store.users.get(toMe ? t.userId : t.toUserId);
            if (other != null) {
                o.add(toMe ? "userInfo" : "toUserInfo", UserJson.of(backend, other));
            }
            out.add(o);
        }
        return out;
    }

    /**
     * userID (the host), liveTaskID: a pending task given to the host is agreed (its costAmount then
     * moves from the giver to the host) or refused: state 1. State 0 when it is not pending, not the
     * host's, or the giver can no longer pay (it is then no longer valid).
     */
    private Object dealTask(Request req, int deal) {
        long userId = backend.caller(req).id;
        LiveTask t = store.<LiveTask>table("liveTasks").get(id(req.param("liveTaskID", "")));
        if (t == null || t.toUserId != userId || t.state != TASK_PENDING) {
            return UserHandlers.state(0);
        }
        long now = System.currentTimeMillis();
        if (deal == TASK_AGREED && !backend.wallets.transfer(t.userId, t.toUserId, t.costAmount, "task")) {
            t.state = TASK_INVALID;
            t.dealTime = now;
            return UserHandlers.state(0);
        }
        t.state = deal;
        t.dealTime = now;
        if (deal == TASK_AGREED) {
            t.agreedTime = now;
        }
        return UserHandlers.state(1);
    }

    /** userID, toUserID: state "1" with restTime (seconds) while the user's last summon of that host lasts, else "0". */
    Object summonExists(Request req) {
        long rest = summonRest(backend.caller(req).id, id(req.param("toUserID", "")));
        JsonObject o = new JsonObject();
        o.addProperty("state", rest > 0 ? "1" : "0");
        o.addProperty("restTime", rest);
        return o;
    }

    /**
     * userID, toUserID: the seed's summon costAmount leaves the user's balance and the summon lasts
     * its seconds. state 1 summoned; 2 an earlier one still lasts; 0 the balance is too low; -1 no
     * such host.
     */
    Object summon(Request req) {
        User u = backend.caller(req);
        User to = store.user(req.param("toUserID", ""));
        if (to == null || to.id == u.id) {
            return UserHandlers.state(-1);
        }
        if (summonRest(u.id, to.id) > 0) {
            return UserHandlers.state(2);
        }
        double cost = backend.seed.object("summon").get("costAmount").getAsDouble();
        if (backend.wallets.balance(u.id) < cost) {
            return UserHandlers.state(0);
        }
        backend.wallets.change(u.id, -cost, "summon", to.id);
        Summon s = new Summon();
        s.userId = u.id;
        s.toUserId = to.id;
        s.time = System.currentTimeMillis();
        store.<Summon>table("summons").add(s);
        return UserHandlers.state(1);
    }

    private long summonRest(long userId, long toUserId) {
        long seconds = backend.seed.object("summon").get("seconds").getAsLong();
        long rest = 0;
        for (Summon s : store.<Summon>table("summons").where(s -> s.userId == userId && s.toUserId == toUserId)) {
            rest = Math.max(rest, seconds - (System.currentTimeMillis() - s.time) / 1000);
        }
        return rest;
    }

    // ---- shared with CallHandlers ----

    /** The host's live that is not closed, the latest if more; null when none. */
    static LiveRecord openRecord(Store store, long hostId) {
        LiveRecord open = null;
        for (LiveRecord r : store.<LiveRecord>table("liveRecords").where(r -> r.userId == hostId && r.endTime == 0)) {
            open = r;
        }
        return open;
    }

    /** Opens a live of the host. */
    static LiveRecord startRecord(Store store, long hostId, String wishId, long liveOneId) {
        LiveRecord r = new LiveRecord();
        r.userId = hostId;
        r.wishId = wishId;
        r.liveOneId = liveOneId;
        r.startTime = System.currentTimeMillis();
        r.id = store.<LiveRecord>table("liveRecords").add(r);
        return r;
    }

    static JsonObject result(double amount) {
        JsonObject o = new JsonObject();
        o.addProperty("result", amount);
        return o;
    }

    /** A time as the app's data classes read it (Json.time); "" for none. */
    static String time(long millis) {
        return millis == 0 ? "" : Json.time(millis);
    }

    /** An id as the app sends it; 0 for none. */
    static long id(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
