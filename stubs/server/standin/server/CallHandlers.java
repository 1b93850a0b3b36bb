// Stand-in for the app's backend server: one-to-one calls and their records.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/**
 * One-to-one calls ("live_one", rows of {@link Call}): a caller calls a host at the host's charge per
 * minute (User.costAmountForLive when the host accepts). The host's accepting opens a live of the host
 * ({@link LiveHandlers.LiveRecord}); from then on each started minute is charged: the caller's
 * balance pays the host (ledger kind "call"), brought up to date by either side's heartbeat and when
 * the call ends. A call that goes on past what the caller has leaves the caller's balance below 0,
 * which the caller's app watches to end the call. Refused and cancelled calls cost nothing.
 */
public class CallHandlers implements Module {

    private final Backend backend;
    private final Store store;

    CallHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("live_one/agree", this::agree);
        routes.add("live_one/refuse", req -> endRinging(req, false));
        routes.add("live_one/cancel", req -> endRinging(req, true));
        routes.add("live_one/update_connect_time", this::callerBeat);
        routes.add("wish_play/update_connect_time", this::hostBeat);
        routes.add("wish_play_room/go_out", this::goOut);
        routes.add("wish_play/set_state_on", this::playOn);
        routes.add("wish_play/set_state_off", this::playOff);
        routes.add("prosecution/add_img", this::reportByImage);
        routes.add("live_one/list", this::records);
        routes.add("live_one/delete_by_from", req -> delete(req, true));
        routes.add("live_one/delete_by_to", req -> delete(req, false));
        routes.add("live_one/delete_all", this::deleteAll);
    }

    /**
     * userID (the host), toUserID, liveOneToOneID, wishID, groupID: the ringing call is connected
     * and a live of the host opened: state 1 with liveRecordNowID; 0 when the call no longer rings.
     */
    Object agree(Request req) {
        User host = backend.caller(req);
        Call c = call(req);
        if (c == null || c.toUserId != host.id || c.state != Call.RINGING) {
            return UserHandlers.state(0);
        }
        c.state = Call.CONNECTED;
        c.costPerMinute = host.costAmountForLive;
        c.connectTime = System.currentTimeMillis();
        c.wishId = req.param("wishID", "");
        c.liveRecordId = LiveHandlers.startRecord(store, host.id, c.wishId, c.id).id;
        JsonObject o = UserHandlers.state(1);
        o.addProperty("liveRecordNowID", String.valueOf(c.liveRecordId));
        return o;
    }

    /** userID, liveOneToOneID: the host refuses, or the caller cancels, the ringing call: state 1; 0 when it no longer rings. */
    private Object endRinging(Request req, boolean byCaller) {
        long userId = backend.caller(req).id;
        Call c = call(req);
        if (c == null || (byCaller ? c.fromUserId : c.toUserId) != userId || c.state != Call.RINGING) {
            return UserHandlers.state(0);
        }
        c.state = byCaller ? Call.CANCELED : Call.REFUSED;
        c.cancelTime = System.currentTimeMillis();
        return UserHandlers.state(1);
    }

    /** userID (the caller), liveOneToOneID: brings the charge up to date: state 1 while connected, else 0. */
    Object callerBeat(Request req) {
        long userId = backend.caller(req).id;
        Call c = call(req);
        if (c == null || c.fromUserId != userId || c.state != Call.CONNECTED) {
            return UserHandlers.state(0);
        }
        settle(c, System.currentTimeMillis());
        return UserHandlers.state(1);
    }

    /** userID (the host), wishID, liveRecordNowID (else the host's open live): state 1 while that live is open, else 0. */
    Object hostBeat(Request req) {
        LiveHandlers.LiveRecord r = record(req, backend.caller(req).id);
        if (r == null || r.endTime != 0) {
            return UserHandlers.state(0);
        }
        Call c = store.<Call>table("calls").get(r.liveOneId);
        if (c != null && c.state == Call.CONNECTED) {
            settle(c, System.currentTimeMillis());
        }
        return UserHandlers.state(1);
    }

    /**
     * userID (the caller), toUserID, wishID, liveRecordNowID, liveOneToOneID: the caller leaves;
     * a connected call ends. state 1 with liveTimeLength, the seconds it was connected; 0 no such call.
     */
    Object goOut(Request req) {
        long userId = backend.caller(req).id;
        Call c = call(req);
        if (c == null || c.fromUserId != userId) {
            return UserHandlers.state(0);
        }
        finish(c, System.currentTimeMillis());
        JsonObject o = UserHandlers.state(1);
        o.addProperty("liveTimeLength", connectedSeconds(c));
        return o;
    }

    /** userID, wishID, liveType (the app also sends groupID, title): opens a live of the user: state 1 with liveRecordNowID. */
    Object playOn(Request req) {
        User u = backend.caller(req);
        LiveHandlers.LiveRecord r = LiveHandlers.startRecord(store, u.id, req.param("wishID", ""), 0);
        r.liveType = req.param("liveType", "");
        JsonObject o = UserHandlers.state(1);
        o.addProperty("liveRecordNowID", String.valueOf(r.id));
        return o;
    }

    /**
     * userID (the host), wishID, liveRecordNowID, liveOneToOneID, mostWatchTimes: the host ends the
     * live, and the call it is for. state 1 with liveTimeLength (seconds: the call's connected time,
     * else the live's); 0 when the host has no such live.
     */
    Object playOff(Request req) {
        long userId = backend.caller(req).id;
        long now = System.currentTimeMillis();
        Call c = call(req);
        if (c != null && c.toUserId != userId) {
            c = null;
        }
        LiveHandlers.LiveRecord r = record(req, userId);
        if (c == null && r != null) {
            c = store.<Call>table("calls").get(r.liveOneId);
        }
        if (c == null && r == null) {
            return UserHandlers.state(0);
        }
        if (c != null) {
            finish(c, now);
        }
        if (r != null && r.endTime == 0) {
            r.endTime = now;
        }
        JsonObject o = UserHandlers.state(1);
        o.addProperty("liveTimeLength", c != null ? connectedSeconds(c) : (r.endTime - r.startTime) / 1000);
        return o;
    }

    /** userID, toUserID, imgs (image addresses), type: state 1, the report taken (nobody here reviews it); -1 no such user. */
    Object reportByImage(Request req) {
        backend.caller(req);
        return UserHandlers.state(store.user(req.param("toUserID", "")) == null ? -1 : 1);
    }

    /** userID, pageIndex, pageSize: the calls the user made or got and has not deleted, newest first; "{}" for none. */
    Object records(Request req) {
        long userId = backend.caller(req).id;
        List<Call> all = store.<Call>table("calls")
                .where(c -> (c.fromUserId == userId && !c.deletedByFrom) || (c.toUserId == userId && !c.deletedByTo));
        Collections.reverse(all);
        List<Call> page = req.page(all, 10);
        if (page.isEmpty()) {
            return new JsonObject();
        }
        JsonArray out = new JsonArray();
        for (Call c : page) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(c.id));
            o.addProperty("userID", String.valueOf(c.fromUserId));
            o.addProperty("toUserID", String.valueOf(c.toUserId));
            o.addProperty("wishID", c.wishId);
            o.addProperty("liveRecordNowID", c.liveRecordId == 0 ? "" : String.valueOf(c.liveRecordId));
            o.addProperty("addTime", LiveHandlers.time(c.addTime));
            o.addProperty("agreedTime", LiveHandlers.time(c.connectTime));
            o.addProperty("liveConnectTime", LiveHandlers.time(c.connectTime));
            o.addProperty("liveEndTime", LiveHandlers.time(c.endTime));
            o.addProperty("cancelTime", LiveHandlers.time(c.cancelTime));
            o.addProperty("costAmount", c.costPerMinute);
            o.addProperty("costAmountTotal", c.costAmountTotal);
            o.addProperty("getAmountTotal", c.costAmountTotal);
            o.addProperty("state", c.state);
            o.add("userInfo", UserJson.of(backend, store.users.get(c.fromUserId)));
            o.add("toUserInfo", UserJson.of(backend, store.users.get(c.toUserId)));
            out.add(o);
        }
        return out;
    }

    /** userID, liveOneToOneID: the user's side of a call they made (byCaller) or got leaves their list: state 1; 0 not theirs. */
    private Object delete(Request req, boolean byCaller) {
        long userId = backend.caller(req).id;
        Call c = call(req);
        if (c == null || (byCaller ? c.fromUserId : c.toUserId) != userId) {
            return UserHandlers.state(0);
        }
        if (byCaller) {
            c.deletedByFrom = true;
        } else {
            c.deletedByTo = true;
        }
        return UserHandlers.state(1);
    }

    /** userID: every call of the user leaves their list: state 1. */
    Object deleteAll(Request req) {
        long userId = backend.caller(req).id;
        for (Call c : store.<Call>table("calls").all()) {
            if (c.fromUserId == userId) {
                c.deletedByFrom = true;
            }
            if (c.toUserId == userId) {
                c.deletedByTo = true;
            }
        }
        return UserHandlers.state(1);
    }

    // ---- the charge ----

    /** Charges each started minute since the host accepted that is not paid yet. */
    private void settle(Call c, long now) {
        if (c.state != Call.CONNECTED) {
            return;
        }
        long minutes = Math.max(1, (now - c.connectTime + 59_999) / 60_000);
        double due = minutes * c.costPerMinute - c.costAmountTotal;
        if (due > 0) {
            backend.wallets.change(c.fromUserId, -due, "call", c.toUserId);
            backend.wallets.change(c.toUserId, due, "call", c.fromUserId);
            c.costAmountTotal += due;
        }
    }

    /** Ends a connected call: its last minutes are charged and the host's live for it closed. */
    private void finish(Call c, long now) {
        if (c.state != Call.CONNECTED) {
            return;
        }
        settle(c, now);
        c.state = Call.FINISHED;
        c.endTime = now;
        LiveHandlers.LiveRecord r = store.<LiveHandlers.LiveRecord>table("liveRecords").get(c.liveRecordId);
        if (r != null && r.endTime == 0) {
            r.endTime = now;
        }
    }

    private static long connectedSeconds(Call c) {
        if (c.connectTime == 0) {
            return 0;
        }
        return ((c.endTime != 0 ? c.endTime : System.currentTimeMillis()) - c.connectTime) / 1000;
    }

    private Call call(Request req) {
        return store.<Call>table("calls").get(LiveHandlers.id(req.param("liveOneToOneID", "")));
    }

    /** The host's live named by liveRecordNowID, else the host's open one. */
    private LiveHandlers.LiveRecord record(Request req, long hostId) {
        LiveHandlers.LiveRecord r = store.<LiveHandlers.LiveRecord>table("liveRecords")
                .get(LiveHandlers.id(req.param("liveRecordNowID", "")));
        if (r != null && r.userId == hostId) {
            return r;
        }
        return LiveHandlers.openRecord(store, hostId);
    }
}
