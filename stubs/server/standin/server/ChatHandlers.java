// Stand-in for the app's backend server: chat, gifts in chat, system messages, sensitive words.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.nio.charset.StandardCharsets;

/**
 * Paid private chat (the seed's "chat" section: payChat, costAmount per message), chat records, the
 * seed's "giftStore" and gifts sent in chat, system messages and the server's notices sent through
 * the IM service as user "10000", and the seed's "sensitiveWords" and "autoComments" with the times they last changed.
 */
public class ChatHandlers implements Module {

    /** The IM user that system messages come from. */
    static final String SYSTEM_USER = "10000";

    /** One message of a chat, as the app records it. */
    public static class ChatRecord {
        public long userId;
        public long toUserId;
        public String contents;
    }

    private final Backend backend;
    private final Store store;

    ChatHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("chat/is_pay", req -> UserHandlers.state(chat().get("payChat").getAsBoolean() ? 1 : 0));
        routes.add("chat/pay_chat", this::payChat);
        routes.add("chat/add", this::addRecord);
        routes.add("gift/gift_store_list_all",
                req -> WalletHandlers.withUrls(backend, backend.seed.list("giftStore"), "imgSrc", "dynamicImgSrc"));
        routes.add("gift/send_for_chat", this::sendGift);
        routes.add("message_engine/send_system_msg", this::systemMessage);
        routes.add("sensitive_word/change", req -> updateTime("sensitiveWordsUpdateTime"));
        routes.add("sensitive_word/list", req -> backend.seed.list("sensitiveWords"));
        routes.add("comment_store/change", req -> updateTime("autoCommentsUpdateTime"));
        routes.add("comment_store/list", this::autoComments);
    }

    /**
     * userID (the sender), toUserID: the sender pays the seed's costAmount to the receiver. state 1
     * paid, 0 the balance is too low, -1 no such receiver; each with the sender's balance and the
     * costAmount.
     */
    Object payChat(Request req) {
        User u = backend.caller(req);
        User to = store.user(req.param("toUserID", ""));
        int cost = chat().get("costAmount").getAsInt();
        int state;
        if (to == null || to.id == u.id) {
            state = -1;
        } else {
            state = backend.wallets.transfer(u.id, to.id, cost, "chat", "私聊 " + to.nickname, "私聊 " + u.nickname) ? 1 : 0;
        }
        JsonObject o = UserHandlers.state(state);
        o.addProperty("balance", backend.wallets.balance(u.id));
        o.addProperty("costAmount", cost);
        return o;
    }

    /**
     * userID (who sent the message), toUserID, contents (the app also sends type, contentsType,
     * wishID, liveRecordNowID): keeps the record; state 1, or 0 when either user is unknown.
     */
    Object addRecord(Request req) {
        User from = store.user(req.userId());
        User to = store.user(req.param("toUserID", ""));
        if (from == null || to == null) {
            return UserHandlers.state(0);
        }
        ChatRecord r = new ChatRecord();
        r.userId = from.id;
        r.toUserId = to.id;
        r.contents = req.param("contents", "");
        store.<ChatRecord>table("chatRecords").add(r);
        return UserHandlers.state(1);
    }

    /**
     * userID, toUserID, giftStoreID: the gift's costAmount moves from the sender to the receiver.
     * state 1 sent; 2 the balance is too low; 3 the gift is for VIPs (userLimit 1) and the sender is
     * not one; -1 no such gift or receiver.
     */
    Object sendGift(Request req) {
        return UserHandlers.state(giveGift(backend, req, store.user(req.param("toUserID", ""))));
    }

    /**
     * The caller gives the gift giftStoreID to a user, in chat or to a blog: its costAmount moves
     * from one to the other. 1 sent; 2 the balance is too low; else {@link #giftRefusal}'s answer.
     */
    static int giveGift(Backend backend, Request req, User to) {
        User u = backend.caller(req);
        JsonObject gift = backend.seed.find("giftStore", "id", req.param("giftStoreID", ""));
        int refused = giftRefusal(u, to, gift);
        if (refused != 0) {
            return refused;
        }
        String name = gift.get("name").getAsString();
        boolean sent = backend.wallets.transfer(u.id, to.id, gift.get("costAmount").getAsDouble(), "gift",
                "送给" + to.nickname + "礼物 " + name, "收到" + u.nickname + "的礼物 " + name);
        return sent ? 1 : 2;
    }

    /**
     * Why a gift from one user to another can't be sent, in chat or in a live: -1 no such gift or
     * receiver (or the sender self), 3 a VIP gift (userLimit 1) from a user who is not VIP; 0 it can.
     */
    static int giftRefusal(User from, User to, JsonObject gift) {
        if (to == null || to.id == from.id || gift == null) {
            return -1;
        }
        if (gift.has("userLimit") && gift.get("userLimit").getAsInt() == 1 && from.vipUntil <= System.currentTimeMillis()) {
            return 3;
        }
        return 0;
    }

    /**
     * toUserID, content, extra: the IM service hands a text message from user "10000" to that user
     * (kept for them while they are signed out). state 1 delivered, 0 not, -1 no such user.
     */
    Object systemMessage(Request req) {
        User to = store.user(req.param("toUserID", ""));
        if (to == null) {
            return UserHandlers.state(-1);
        }
        TextMessage text = TextMessage.obtain(req.param("content", ""));
        text.setExtra(req.param("extra", ""));
        return UserHandlers.state(send(to.id, text) ? 1 : 0);
    }

    /** The IM service hands content from user "10000" to the user (kept for them while they are signed out). */
    private static boolean send(long toUserId, MessageContent content) {
        Message message = Message.obtain(SYSTEM_USER, Conversation.ConversationType.PRIVATE, content);
        message.setSenderUserId(SYSTEM_USER);
        return RongIMClient.getInstance().receive(String.valueOf(toUserId), message);
    }

    /**
     * The server's notice to a user: the app's message "app:BaseCustomMsg" from user "10000", its
     * content the text shown and its extra the JSON of type and the further names and values given.
     */
    static void notice(long toUserId, String content, String type, String... namesAndValues) {
        JsonObject extra = new JsonObject();
        extra.addProperty("type", type);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            extra.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        json.addProperty("extra", extra.toString());
        send(toUserId, new Notice(json.toString()));
    }

    /** The server's notice of a new comment on a wish: the app's "app:CustomMsg" from user "10000", its content the wish id. */
    static void commentNotice(long toUserId, long wishId) {
        JsonObject json = new JsonObject();
        json.addProperty("content", String.valueOf(wishId));
        send(toUserId, new CommentNotice(json.toString()));
    }

    /** The wire form of the app's "app:BaseCustomMsg": the JSON {"content","extra"}. */
    @MessageTag("app:BaseCustomMsg")
    private static class Notice extends MessageContent {
        private final String json;

        Notice(String json) {
            this.json = json;
        }

        @Override
        public byte[] encode() {
            return json.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** The wire form of the app's "app:CustomMsg": the JSON {"content"}, a signal neither stored nor counted. */
    @MessageTag(value = "app:CustomMsg", flag = MessageTag.NONE)
    private static final class CommentNotice extends Notice {
        CommentNotice(String json) {
            super(json);
        }
    }

    /** gender: the seed's auto comments for that gender and those for any ("" gender), by name. */
    Object autoComments(Request req) {
        String gender = req.param("gender", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : backend.seed.list("autoComments")) {
            String g = e.getAsJsonObject().get("gender").getAsString();
            if (g.isEmpty() || g.equals(gender)) {
                JsonObject o = new JsonObject();
                o.add("name", e.getAsJsonObject().get("name"));
                out.add(o);
            }
        }
        return out;
    }

    /** The seed's time (yyyy/MM/dd HH:mm:ss) of the last change of a list, as updateTime. */
    private Object updateTime(String name) {
        JsonObject o = new JsonObject();
        o.add("updateTime", backend.seed.object("chat").get(name));
        return o;
    }

    private JsonObject chat() {
        return backend.seed.object("chat");
    }
}
