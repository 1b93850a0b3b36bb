// Stand-in for the app's backend server: blogs and their comments.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * The square of blogs (bean.BlogDataBean), paid reading, views, likes and comments
 * (bean.BlogCommentBean). A list page with no rows is answered "{}", as the app's lists read it.
 */
class BlogHandlers implements Module {
    /** A user may post once in this many milliseconds. */
    static final long POST_INTERVAL = 10 * 60 * 1000L;

    static class Blog {
        long id;
        long userId;
        String contents = "";
        /** Image addresses, comma-separated. */
        String imgs = "";
        long addTime;
        int checkNum;
        boolean needToPay;
        double costAmount;
        /** The sum of the gifts' prices the blog received. */
        double giftAmount;
    }

    static class Comment {
        long blogId;
        long userId;
        String contents = "";
        /** 1 a gift's comment, 0 a written one. */
        int type;
        long addTime;
    }

    /** A like of a blog, or a reader's payment for one. */
    static class Mark {
        long blogId;
        long userId;

        Mark(long blogId, long userId) {
            this.blogId = blogId;
            this.userId = userId;
        }
    }

    private final Backend backend;
    private final Store store;
    private final Table<Blog> blogs;
    private final Table<Comment> comments;
    private final Table<Mark> likes;
    private final Table<Mark> payments;

    BlogHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        this.blogs = store.table("blogs");
        this.comments = store.table("blogComments");
        this.likes = store.table("blogLikes");
        this.payments = store.table("blogPayments");
    }

    @Override
    public void register(Routes routes) {
        routes.add("blog/charge_list", this::chargeList);
        routes.add("blog/add", this::add);
        routes.add("blog/list", this::list);
        routes.add("blog/list_by_user", this::listByUser);
        routes.add("blog/list_by_user_other", this::listByOtherUser);
        routes.add("blog/exist_by_user", this::existByUser);
        routes.add("blog/exist_by_user_other", this::existByUser);
        routes.add("blog/info", this::info);
        routes.add("blog/add_check", this::addCheck);
        routes.add("blog/pay_check", this::payCheck);
        routes.add("blog/add_like", this::addLike);
        routes.add("gift/send_for_blog", this::sendGift);
        routes.add("blog_comment/add", this::addComment);
        routes.add("blog_comment/list", this::commentList);
        routes.add("blog_comment/list_by_user", this::commentListByUser);
    }

    /** The fees a paid blog may ask (bean.AnchorCostBean): the seed's chargeLists.blog. */
    Object chargeList(Request req) {
        return charges();
    }

    /**
     * userID, contents, imgs, isNeedToPay (1 paid), blogChargeID (an id of the charge list).
     * state 1 posted; 2 the user posted less than POST_INTERVAL ago; 3 a paid blog with no fee of
     * the list; 0 neither text nor images.
     */
    Object add(Request req) {
        User u = backend.caller(req);
        String contents = req.param("contents", "");
        String imgs = req.param("imgs", "");
        if (contents.isEmpty() && imgs.isEmpty()) {
            return UserHandlers.state(0);
        }
        long now = System.currentTimeMillis();
        if (blogs.count(x -> x.userId == u.id && now - x.addTime < POST_INTERVAL) > 0) {
            return UserHandlers.state(2);
        }
        Blog b = new Blog();
        if (req.intParam("isNeedToPay", 0) == 1) {
            JsonObject charge = null;
            for (JsonElement e : charges()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.param("blogChargeID", ""))) {
                    charge = e.getAsJsonObject();
                }
            }
            if (charge == null) {
                return UserHandlers.state(3);
            }
            b.needToPay = true;
            b.costAmount = charge.get("costAmount").getAsDouble();
        }
        b.userId = u.id;
        b.contents = contents;
        b.imgs = imgs;
        b.addTime = now;
        b.id = blogs.add(b);
        return UserHandlers.state(1);
    }

    /** userID (the reader), pageIndex, pageSize: every blog, newest first. */
    Object list(Request req) {
        User viewer = backend.caller(req);
        return page(req, newestFirst(blogs.all()), b -> blogJson(b, viewer.id));
    }

    /** userID, pageIndex, pageSize: the user's own blogs, newest first. */
    Object listByUser(Request req) {
        User u = backend.caller(req);
        return page(req, newestFirst(blogs.where(b -> b.userId == u.id)), b -> blogJson(b, u.id));
    }

    /** userID (whose blogs), viewerID (the reader), pageIndex, pageSize. */
    Object listByOtherUser(Request req) {
        User owner = store.user(req.userId());
        User viewer = store.user(req.param("viewerID"));
        if (owner == null || viewer == null) {
            throw new AbnormalState(AbnormalState.NOT_SIGNED_IN, "not signed in");
        }
        return page(req, newestFirst(blogs.where(b -> b.userId == owner.id)), b -> blogJson(b, viewer.id));
    }

    /** userID: state 1 when that user has posted a blog, else 0. */
    Object existByUser(Request req) {
        User u = store.user(req.userId());
        return UserHandlers.state(u != null && blogs.count(b -> b.userId == u.id) > 0 ? 1 : 0);
    }

    /** blogID, userID (the reader): the blog, "{}" when there is none. */
    Object info(Request req) {
        User viewer = backend.caller(req);
        Blog b = blog(req);
        return b == null ? new JsonObject() : blogJson(b, viewer.id);
    }

    /** userID, toUserID, blogID: a view of the blog; views by its author are not counted. */
    Object addCheck(Request req) {
        User viewer = backend.caller(req);
        Blog b = blog(req);
        if (b == null) {
            return UserHandlers.state(0);
        }
        if (b.userId != viewer.id) {
            b.checkNum++;
        }
        return UserHandlers.state(1);
    }

    /**
     * userID, blogID: the reader pays the blog's fee to its author. state 1 paid now; 0 nothing to
     * pay (the author, a free blog, or paid before); 2 no such blog; 3 the balance is too low.
     */
    Object payCheck(Request req) {
        User reader = backend.caller(req);
        Blog b = blog(req);
        if (b == null) {
            return UserHandlers.state(2);
        }
        if (b.userId == reader.id || !b.needToPay || paid(b, reader.id)) {
            return UserHandlers.state(0);
        }
        if (!backend.wallets.transfer(reader.id, b.userId, b.costAmount, "blog")) {
            return UserHandlers.state(3);
        }
        payments.add(new Mark(b.id, reader.id));
        return UserHandlers.state(1);
    }

    /** userID, toUserID, blogID: state 1 liked; 0 no such blog or liked before. */
    Object addLike(Request req) {
        User u = backend.caller(req);
        Blog b = blog(req);
        if (b == null || likes.count(l -> l.blogId == b.id && l.userId == u.id) > 0) {
            return UserHandlers.state(0);
        }
        likes.add(new Mark(b.id, u.id));
        return UserHandlers.state(1);
    }

    /**
     * userID, blogID, giftStoreID (the app also sends toUserID, the author): the gift's costAmount
     * moves from the reader to the blog's author and adds to the blog's giftAmount. States as
     * gift/send_for_chat's: 1 sent; 2 the balance is too low; 3 a VIP gift from a user who is not
     * VIP; -1 no such gift or blog, or the author's own.
     */
    Object sendGift(Request req) {
        Blog b = blog(req);
        int state = ChatHandlers.giveGift(backend, req, b == null ? null : store.users.get(b.userId));
        if (state == 1) {
            b.giftAmount += backend.seed.find("giftStore", "id", req.param("giftStoreID", "")).get("costAmount").getAsDouble();
        }
        return UserHandlers.state(state);
    }

    /**
     * userID, blogID, toUserID, contents, imgs, type (1 a gift's comment). A written comment on
     * another's blog by a user who is neither reviewed (reviewState 0) nor VIP costs the seed's
     * blog.commentCost, paid to the blog's author, whose app is told of another's comment
     * (BlogComment). state 1 added; 2 the balance is too low; 0 no such blog or no text.
     */
    Object addComment(Request req) {
        User u = backend.caller(req);
        Blog b = blog(req);
        String contents = req.param("contents", "");
        if (b == null || contents.isEmpty()) {
            return UserHandlers.state(0);
        }
        int type = req.intParam("type", 0);
        boolean vip = u.vipUntil > System.currentTimeMillis();
        if (type != 1 && b.userId != u.id && u.reviewState != 0 && !vip) {
            double cost = backend.seed.object("blog").get("commentCost").getAsDouble();
            if (!backend.wallets.transfer(u.id, b.userId, cost, "blog")) {
                return UserHandlers.state(2);
            }
        }
        Comment c = new Comment();
        c.blogId = b.id;
        c.userId = u.id;
        c.contents = contents;
        c.type = type;
        c.addTime = System.currentTimeMillis();
        comments.add(c);
        if (b.userId != u.id) {
            ChatHandlers.notice(b.userId, u.nickname + "评论了你的帖子", "BlogComment");
        }
        return UserHandlers.state(1);
    }

    /** blogID, pageIndex, pageSize: the blog's comments, newest first. */
    Object commentList(Request req) {
        Blog b = blog(req);
        long blogId = b == null ? -1 : b.id;
        return page(req, newestFirst(comments.where(c -> c.blogId == blogId)), this::commentJson);
    }

    /** userID, pageIndex, pageSize: the comments others made on the user's blogs, newest first. */
    Object commentListByUser(Request req) {
        User u = backend.caller(req);
        List<Comment> received = comments.where(c -> {
            Blog b = blogs.get(c.blogId);
            return b != null && b.userId == u.id && c.userId != u.id;
        });
        return page(req, newestFirst(received), this::commentJson);
    }

    // ---- shared ----

    private JsonArray charges() {
        JsonElement list = backend.seed.object("chargeLists").get("blog");
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    private Blog blog(Request req) {
        try {
            return blogs.get(Long.parseLong(req.param("blogID", "").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean paid(Blog b, long userId) {
        return payments.count(p -> p.blogId == b.id && p.userId == userId) > 0;
    }

    private JsonObject blogJson(Blog b, long viewerId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(b.id));
        o.addProperty("userID", String.valueOf(b.userId));
        o.addProperty("contents", b.contents);
        o.addProperty("imgs", b.imgs);
        o.addProperty("addTime", Json.time(b.addTime));
        o.addProperty("checkNum", String.valueOf(b.checkNum));
        o.addProperty("commentNum", String.valueOf(comments.count(c -> c.blogId == b.id)));
        o.addProperty("likeNum", String.valueOf(likes.count(l -> l.blogId == b.id)));
        o.addProperty("giftAmount", ProfileHandlers.amount(b.giftAmount));
        o.addProperty("costAmount", String.valueOf(b.costAmount));
        o.addProperty("isNeedToPay", b.needToPay);
        o.addProperty("isPaid", paid(b, viewerId));
        User author = store.users.get(b.userId);
        if (author != null) {
            o.add("userInfo", UserJson.of(backend, author));
        }
        return o;
    }

    private JsonObject commentJson(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("blogID", String.valueOf(c.blogId));
        o.addProperty("contents", c.contents);
        o.addProperty("type", c.type);
        o.addProperty("addTime", Json.time(c.addTime));
        User author = store.users.get(c.userId);
        if (author != null) {
            o.add("userInfo", UserJson.of(backend, author));
        }
        return o;
    }

    /** Rows of a table come in the order they were added: the newest last. */
    private static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    /** The page that pageIndex (from 1) and pageSize ask for, as an array; "{}" when it has no rows. */
    private static <T> Object page(Request req, List<T> rows, Function<T, JsonObject> json) {
        List<T> page = req.page(rows, 15);
        if (page.isEmpty()) {
            return new JsonObject();
        }
        JsonArray out = new JsonArray();
        for (T row : page) {
            out.add(json.apply(row));
        }
        return out;
    }
}
