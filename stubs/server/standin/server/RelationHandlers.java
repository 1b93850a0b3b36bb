// Stand-in for the app's backend server: follows, blocks, visitors, reports and invitations.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Follows and blocks (over {@link Relations}), the visitors of a user's page, reports
 * ("prosecution"), a user's answer rate, and the invitation code with the users who signed up with
 * it.
 */
public class RelationHandlers implements Module {
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;

    /** One user's visit to another's page; a visit again only moves its time. */
    public static class Visit {
        public long userId;
        public long visitorId;
        public long time;
    }

    /** One report of a user by another. */
    public static class Report {
        public long fromUserId;
        public long toUserId;
        public String type;
        public String contents;
        public long time;
    }

    private final Backend backend;
    private final Store store;

    RelationHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("attention/relation", this::relation);
        routes.add("attention/attention_add", this::follow);
        routes.add("attention/attention_cancel", this::unfollow);
        routes.add("attention/attention_list", this::following);
        routes.add("attention/fans_list", this::followers);
        routes.add("attention/black_add", this::block);
        routes.add("attention/black_cancel", this::unblock);
        routes.add("attention/black_list", this::blocked);
        routes.add("user/visit", this::visit);
        routes.add("user/list_visitor", this::visitors);
        routes.add("prosecution/add", this::report);
        routes.add("live_one/answer_rate", this::answerRate);
        routes.add("recommend/code_and_recommender", this::codeAndRecommender);
        routes.add("recommend/list_user", this::invitees);
    }

    // ---- follows and blocks ----

    /** userID, beConcernedUserID: state -1 the caller blocks that user, 1 follows, 0 neither. */
    Object relation(Request req) {
        User me = backend.caller(req);
        return UserHandlers.state(backend.relations.relation(me.id, otherId(req, "beConcernedUserID")));
    }

    /** userID, beConcernedUserID: state 1 when the caller follows that user now (a block of theirs ends); 0 no such user or self. */
    Object follow(Request req) {
        User me = backend.caller(req);
        User other = other(req, "beConcernedUserID", me);
        if (other == null) {
            return UserHandlers.state(0);
        }
        backend.relations.unblock(me.id, other.id);
        backend.relations.follow(me.id, other.id);
        return UserHandlers.state(1);
    }

    /** userID, beConcernedUserID: state 1 when a follow was taken back, 0 when there was none. */
    Object unfollow(Request req) {
        User me = backend.caller(req);
        return UserHandlers.state(backend.relations.unfollow(me.id, otherId(req, "beConcernedUserID")) ? 1 : 0);
    }

    /** userID, pageIndex, pageSize: the users the caller follows, newest first; "{}" past the end. */
    Object following(Request req) {
        User me = backend.caller(req);
        return users(req.page(backend.relations.following(me.id), 20), me, "{}");
    }

    /** userID, pageIndex, pageSize: the users who follow the caller, newest first; "{}" past the end. */
    Object followers(Request req) {
        User me = backend.caller(req);
        return users(req.page(backend.relations.followers(me.id), 20), me, "{}");
    }

    /** userID, beBlackUserID: state 1 when the caller blocks that user now (the caller's follow of them ends); 0 no such user or self. */
    Object block(Request req) {
        User me = backend.caller(req);
        User other = other(req, "beBlackUserID", me);
        if (other == null) {
            return UserHandlers.state(0);
        }
        backend.relations.unfollow(me.id, other.id);
        backend.relations.block(me.id, other.id);
        return UserHandlers.state(1);
    }

    /** userID, beBlackUserID: state 1 when a block was taken back, 0 when there was none. */
    Object unblock(Request req) {
        User me = backend.caller(req);
        return UserHandlers.state(backend.relations.unblock(me.id, otherId(req, "beBlackUserID")) ? 1 : 0);
    }

    /** userID, pageIndex, pageSize: the users the caller blocks, newest first. */
    Object blocked(Request req) {
        User me = backend.caller(req);
        return users(req.page(backend.relations.blocked(me.id), 20), me, "[]");
    }

    // ---- visitors ----

    /** userID (the visitor), toUserID: state 1 a first visit, 2 a visit again (its time moves), 0 no such user or self. */
    Object visit(Request req) {
        User me = backend.caller(req);
        User other = other(req, "toUserID", me);
        if (other == null) {
            return UserHandlers.state(0);
        }
        Table<Visit> visits = store.table("visitors");
        for (Visit v : visits.all()) {
            if (v.userId == other.id && v.visitorId == me.id) {
                v.time = System.currentTimeMillis();
                return UserHandlers.state(2);
            }
        }
        Visit v = new Visit();
        v.userId = other.id;
        v.visitorId = me.id;
        v.time = System.currentTimeMillis();
        visits.add(v);
        return UserHandlers.state(1);
    }

    /** userID, pageIndex, pageSize: who visited the caller's page, last visit first, each with its visitTime. */
    Object visitors(Request req) {
        User me = backend.caller(req);
        Table<Visit> visits = store.table("visitors");
        List<Visit> mine = visits.where(v -> v.userId == me.id);
        mine.sort(Comparator.comparingLong((Visit v) -> v.time).reversed());
        JsonArray out = new JsonArray();
        for (Visit v : req.page(mine, 20)) {
            User visitor = store.users.get(v.visitorId);
            if (visitor != null) {
                JsonObject o = UserJson.of(backend, visitor, me.id);
                o.addProperty("visitTime", Json.time(v.time));
                out.add(o);
            }
        }
        return out;
    }

    // ---- reports ----

    /** userID, toUserID, type, contents: state 1 stored, 2 the caller reported that user in the last 24 hours, 0 no such user, self or no type. */
    Object report(Request req) {
        User me = backend.caller(req);
        User other = other(req, "toUserID", me);
        String type = req.param("type", "").trim();
        if (other == null || type.isEmpty()) {
            return UserHandlers.state(0);
        }
        Table<Report> reports = store.table("reports");
        long now = System.currentTimeMillis();
        if (reports.count(r -> r.fromUserId == me.id && r.toUserId == other.id && now - r.time < DAY) > 0) {
            return UserHandlers.state(2);
        }
        Report r = new Report();
        r.fromUserId = me.id;
        r.toUserId = other.id;
        r.type = type;
        r.contents = req.param("contents", "");
        r.time = now;
        reports.add(r);
        return UserHandlers.state(1);
    }

    // ---- a user's page ----

    /** userID (the user whose rate): result, the share of the calls placed to them that they answered. */
    Object answerRate(Request req) {
        User u = store.user(req.userId());
        if (u == null) {
            return new JsonObject();
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", UserJson.answerRate(u));
        return o;
    }

    // ---- invitation ----

    /** userID: code, the caller's own invite code, and recommender, the user whose code the caller signed up with (absent when none). */
    Object codeAndRecommender(Request req) {
        User me = backend.caller(req);
        JsonObject o = new JsonObject();
        o.addProperty("code", me.recommendCode);
        User recommender = store.users.get(me.recommenderId);
        if (recommender != null) {
            o.add("recommender", invitation(recommender, me, recommender));
        }
        return o;
    }

    /** userID, pageIndex, pageSize: the users who signed up with the caller's code, newest first, each with its share period. */
    Object invitees(Request req) {
        User me = backend.caller(req);
        List<User> invited = store.users.where(u -> u.recommenderId == me.id);
        invited.sort(Comparator.comparingLong((User u) -> u.registerTime).thenComparingLong(u -> u.id).reversed());
        JsonArray out = new JsonArray();
        for (User u : req.page(invited, 20)) {
            out.add(invitation(me, u, u));
        }
        return out;
    }

    /**
     * The invitation of {@code invitee} by {@code recommender} (bean.RecommendBean.RecommenderBean):
     * the recommender's share of the invitee's spending lasts the seed's recommend.limitDays from the
     * sign-up; restTime is the days left of it.
     */
    private JsonObject invitation(User recommender, User invitee, User shown) {
        long limitDays = backend.seed.object("recommend").has("limitDays")
                ? backend.seed.object("recommend").get("limitDays").getAsLong() : 0;
        long deadline = invitee.registerTime + limitDays * DAY;
        double restDays = Math.max(0, deadline - System.currentTimeMillis()) / (double) DAY;
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(invitee.id));
        o.addProperty("userID", String.valueOf(recommender.id));
        o.addProperty("toUserID", String.valueOf(invitee.id));
        o.addProperty("code", recommender.recommendCode);
        o.addProperty("limitTime", limitDays);
        o.addProperty("isEffective", restDays > 0);
        o.addProperty("addTime", Json.time(invitee.registerTime));
        o.addProperty("restTime", restDays);
        o.addProperty("deadline", Json.time(deadline));
        o.add("userInfo", UserJson.of(backend, shown));
        return o;
    }

    // ---- shared ----

    /** The other user a request names in {@code field}; null when there is none or it is the caller. */
    private User other(Request req, String field, User me) {
        User other = store.user(req.param(field));
        return other == null || other.id == me.id ? null : other;
    }

    private static long otherId(Request req, String field) {
        try {
            return Long.parseLong(req.param(field, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The users of the ids, as the viewer sees them; {@code empty} when there are none. */
    private Object users(List<Long> ids, User viewer, String empty) {
        JsonArray out = new JsonArray();
        for (long id : ids) {
            User u = store.users.get(id);
            if (u != null) {
                out.add(UserJson.of(backend, u, viewer.id));
            }
        }
        return out.size() == 0 ? empty : out;
    }
}
