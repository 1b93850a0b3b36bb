// Stand-in for the app's backend server: the home lists, ranks and search.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The home screen's own answers: the live signature, the chat limit, the user's wish id, adverts,
 * the square's bar image, nearby people, the newcomer lists, the ranks and the user search.
 * A list with nothing (more) to show is answered with empty data, which every caller reads as "no
 * rows" (the search and the nearby list then show their own message).
 */
class HomeHandlers implements Module {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Backend backend;
    private final Store store;

    HomeHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("live_engine/sig", this::liveSig);
        routes.add("version/chat_limit", this::chatLimit);
        routes.add("wish/wish_id_of_user", this::wishIdOfUser);
        routes.add("advert/list", this::advertList);
        routes.add("auxiliary/img_of_square", this::imgOfSquare);
        routes.add("user/list", this::nearbyUsers);
        routes.add("wish/list_newman_anchor", req -> newcomers(req, true));
        routes.add("wish/list_newman_viewer", req -> newcomers(req, false));
        routes.add("user/list_ranking_popularity", req -> ranking(req, e -> e.amount > 0 && "gift".equals(e.kind)));
        routes.add("user/list_ranking_recharge", req -> ranking(req, e -> e.amount > 0 && "recharge".equals(e.kind)));
        routes.add("user/list_ranking_rich", req -> ranking(req, e -> e.amount < 0 && !"withdraw".equals(e.kind)));
        routes.add("user/search", this::search);
    }

    /** Each user has one wish (their floor). */
    String wishIdOf(User u) {
        return String.valueOf(Wish.of(store, u).id);
    }

    /** userID: state 1 with a new signature ("sig") for the caller to sign in to the live service. */
    Object liveSig(Request req) {
        backend.caller(req);
        JsonObject o = UserHandlers.state(1);
        o.addProperty("sig", UserHandlers.token());
        return o;
    }

    /** version: state 1 when the seed lists that app version as one whose chat is limited. */
    Object chatLimit(Request req) {
        backend.caller(req);
        boolean limited = false;
        for (JsonElement v : backend.seed.list("chatLimitedVersions")) {
            limited |= v.getAsString().equals(req.param("version", ""));
        }
        return UserHandlers.state(limited ? 1 : 0);
    }

    /** userID: the caller's wish id ("wishID"). */
    Object wishIdOfUser(Request req) {
        JsonObject o = new JsonObject();
        o.addProperty("wishID", wishIdOf(backend.caller(req)));
        return o;
    }

    /**
     * userType (1 a reviewed anchor, 2 anyone else; absent: every advert): the seed's adverts for
     * that audience (an advert without userType is for all), as imgSrc and htmlSrc.
     */
    Object advertList(Request req) {
        int userType = req.intParam("userType", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : backend.seed.list("adverts")) {
            JsonObject ad = e.getAsJsonObject();
            int forType = ad.has("userType") ? ad.get("userType").getAsInt() : 0;
            if (userType != 0 && forType != 0 && forType != userType) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("imgSrc", backend.absolute(ad.get("imgSrc").getAsString()));
            o.addProperty("htmlSrc", ad.has("htmlSrc") ? ad.get("htmlSrc").getAsString() : "");
            out.add(o);
        }
        return out;
    }

    /** The seed's image for the square's rank bar. */
    Object imgOfSquare(Request req) {
        JsonObject o = new JsonObject();
        o.addProperty("imgSrcOfSquareBarRank", backend.absolute(backend.seed.object("square").get("imgSrcOfSquareBarRank").getAsString()));
        return o;
    }

    /**
     * userID, gender (m, f, all), period (d active in the last day, c in the last 7 days, b any
     * time), latitude, longitude, pageIndex, pageSize: the other users, nearest first.
     */
    Object nearbyUsers(Request req) {
        User me = backend.caller(req);
        String period = req.param("period", "b");
        long since = period.equals("d") ? since(1) : period.equals("c") ? since(7) : Long.MIN_VALUE;
        double lat = req.doubleParam("latitude", 0);
        double lng = req.doubleParam("longitude", 0);
        List<User> users = others(me, req.param("gender", "all"));
        users.removeIf(u -> u.lastLoginTime < since);
        users.sort(Comparator.comparingDouble(u -> distanceKm(lat, lng, u.latitude, u.longitude)));
        return page(req, users, u -> UserJson.of(backend, u));
    }

    /**
     * userID, gender, sort (b newest sign-up first, otherwise the latest active first), pageIndex,
     * pageSize: the reviewed anchors, or the other users, each as the wish that data.WishesData
     * reads (its id and its publishUser).
     */
    Object newcomers(Request req, boolean anchors) {
        User me = backend.caller(req);
        List<User> users = others(me, req.param("gender", "all"));
        users.removeIf(u -> (u.reviewState == 0) != anchors);
        boolean newest = req.param("sort", "a").equals("b");
        users.sort(Comparator.comparingLong((User u) -> newest ? u.registerTime : u.lastLoginTime).thenComparingLong(u -> u.id).reversed());
        return page(req, users, u -> {
            JsonObject wish = new JsonObject();
            wish.addProperty("id", wishIdOf(u));
            wish.add("publishUser", UserJson.of(backend, u));
            return wish;
        });
    }

    /**
     * userID, period (a the last day, b the last 7 days, c all time), pageIndex, pageSize: the
     * users whose ledger rows that {@code counts} in the period add up to more than 0, the highest
     * first, with that sum as payAmout.
     */
    Object ranking(Request req, Predicate<Wallets.Entry> counts) {
        backend.caller(req);
        String period = req.param("period", "a");
        long since = period.equals("a") ? since(1) : period.equals("b") ? since(7) : Long.MIN_VALUE;
        Map<User, Double> amounts = new HashMap<>();
        for (User u : store.users.all()) {
            double sum = 0;
            for (Wallets.Entry e : backend.wallets.ledger(u.id)) {
                if (e.time >= since && counts.test(e)) {
                    sum += Math.abs(e.amount);
                }
            }
            if (sum > 0) {
                amounts.put(u, sum);
            }
        }
        List<User> users = new ArrayList<>(amounts.keySet());
        users.sort(Comparator.comparingDouble((User u) -> amounts.get(u)).reversed().thenComparingLong(u -> u.id));
        return page(req, users, u -> {
            JsonObject o = UserJson.of(backend, u);
            o.addProperty("payAmout", amounts.get(u));
            return o;
        });
    }

    /** userID, keyword, pageIndex, pageSize: the users whose number or id is the keyword, or whose nickname holds it. */
    Object search(Request req) {
        backend.caller(req);
        String keyword = req.param("keyword", "").trim();
        List<User> found = keyword.isEmpty() ? new ArrayList<>() : store.users.where(u ->
                keyword.equals(String.valueOf(u.no)) || keyword.equals(String.valueOf(u.id))
                        || u.nickname.toLowerCase().contains(keyword.toLowerCase()));
        return page(req, found, u -> UserJson.of(backend, u));
    }

    // ---- shared ----

    /** Every user but {@code me} of the gender (m or f; all: any). */
    private List<User> others(User me, String gender) {
        return store.users.where(u -> u.id != me.id && (gender.equals("all") || gender.equals(u.gender)));
    }

    /** The users of page pageIndex (from 1) of pageSize (20) rows, each as {@code row} gives it; "" for none. */
    private static Object page(Request req, List<User> users, Function<User, JsonObject> row) {
        JsonArray out = new JsonArray();
        for (User u : req.page(users, 20)) {
            out.add(row.apply(u));
        }
        return out.size() == 0 ? "" : out;
    }

    private static long since(int days) {
        return System.currentTimeMillis() - days * DAY;
    }

    /** Great-circle distance in km between two points given in degrees. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
