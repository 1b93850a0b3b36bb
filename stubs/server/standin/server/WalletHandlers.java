// Stand-in for the app's backend server: wallet, recharge, withdrawal and VIP.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Balances and the ledger (backend.wallets), recharge by the seed's "rechargeCodes", recharge orders
 * for the seed's "rechargeCards" paid through WeChat Pay, withdrawal of what the user earned from
 * others, and VIP cards bought from the balance. Settings are the seed's "wallet" section.
 */
public class WalletHandlers implements Module {

    /** A recharge order for one card; credited once, when the payment service reports it paid. */
    public static class RechargeOrder {
        public long id;
        public long userId;
        public double getAmount;
        public String prepayId = "";
        public boolean paid;
    }

    /** A recharge code that was used. */
    static class CodeUse {
        String code;
    }

    private static final Map<String, String> KIND_NAMES = new HashMap<>();

    static {
        KIND_NAMES.put("recharge", "充值");
        KIND_NAMES.put("withdraw", "提现");
        KIND_NAMES.put("vip", "购买VIP");
        KIND_NAMES.put("gift", "礼物");
        KIND_NAMES.put("chat", "私聊");
        KIND_NAMES.put("call", "视频通话");
        KIND_NAMES.put("blog", "博客");
    }

    private final Backend backend;
    private final Store store;

    WalletHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("pocket/balance", this::balance);
        routes.add("pocket/log_list", this::logList);
        routes.add("pocket/recharge_code", this::rechargeByCode);
        routes.add("user/mobile_is_binding", this::isBindingPhone);
        routes.add("pocket/recharge_card_list", req -> withUrls(backend, backend.seed.list("rechargeCards"), "imgSrc"));
        routes.add("auxiliary/is_server_updating", req -> UserHandlers.state(setting("serverUpdating") ? 1 : 0));
        routes.add("pocket/recharge_order_add", this::addOrder);
        routes.add("pocket/recharge_order_unified_wechat", this::wechatOrder);
        routes.add("pocket/balance_withdrawals", req -> result(withdrawable(backend.caller(req).id)));
        routes.add("pocket/withdrawals_rate", req -> result(rate()));
        routes.add("pocket/info", this::bothAccounts);
        routes.add("version/withdrawals_show_android", this::showWithdraw);
        routes.add("pocket/withdrawals", this::withdraw);
        routes.add("vip/vip_card_list", req -> backend.seed.list("vipCards"));
        routes.add("vip/buy_vip", this::buyVip);
        routes.add("vip/vip_time", this::vipTime);
    }

    /** userID: the balance as "result". */
    Object balance(Request req) {
        return result(backend.wallets.balance(backend.caller(req).id));
    }

    /**
     * userID, pageIndex (from 1), pageSize: a page of the caller's ledger, newest first, as the
     * app's data.WalletRecordData; "{}" when the page is empty.
     */
    Object logList(Request req) {
        long userId = backend.caller(req).id;
        JsonArray page = new JsonArray();
        for (Wallets.Entry e : req.page(backend.wallets.ledger(userId), 15)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(e.id));
            o.addProperty("type", "recharge".equals(e.kind) ? 1 : "withdraw".equals(e.kind) ? 2 : 3);
            o.addProperty("userID", String.valueOf(e.userId));
            o.addProperty("toUserID", String.valueOf(e.otherUserId));
            o.addProperty("amount", Math.abs(e.amount));
            o.addProperty("addOrCut", e.amount < 0 ? -1 : 1);
            o.addProperty("addTime", Json.time(e.time));
            o.addProperty("details", e.details != null ? e.details
                    : KIND_NAMES.getOrDefault(e.kind, e.kind) + (e.amount < 0 ? "支出" : "收入"));
            page.add(o);
        }
        return page.size() == 0 ? new JsonObject() : page;
    }

    /**
     * userID, code: state 1 the code's amount is credited; 0 no such code; 2 the code was used
     * already; -1 no code sent.
     */
    Object rechargeByCode(Request req) {
        User u = backend.caller(req);
        String code = req.param("code", "").trim();
        if (code.isEmpty()) {
            return UserHandlers.state(-1);
        }
        JsonObject seedCode = backend.seed.find("rechargeCodes", "code", code);
        if (seedCode == null) {
            return UserHandlers.state(0);
        }
        Table<CodeUse> uses = store.table("rechargeCodeUses");
        if (uses.count(c -> c.code.equals(code)) > 0) {
            return UserHandlers.state(2);
        }
        CodeUse use = new CodeUse();
        use.code = code;
        uses.add(use);
        backend.wallets.change(u.id, seedCode.get("amount").getAsDouble(), "recharge", 0, "充值码充值");
        return UserHandlers.state(1);
    }

    /** userID: state 1 when the account has a mobile bound, else 0. */
    Object isBindingPhone(Request req) {
        return UserHandlers.state(backend.caller(req).mobile.isEmpty() ? 0 : 1);
    }

    /**
     * userID, rechargeCardID, costAmount, getAmount: state 1 with orderID for an unpaid order of that
     * card; 0 when no card has that id or the amounts are not the card's.
     */
    Object addOrder(Request req) {
        User u = backend.caller(req);
        JsonObject card = backend.seed.find("rechargeCards", "id", req.param("rechargeCardID", ""));
        if (card == null || card.get("costAmount").getAsDouble() != req.doubleParam("costAmount", -1)
                || card.get("getAmount").getAsDouble() != req.doubleParam("getAmount", -1)) {
            return UserHandlers.state(0);
        }
        RechargeOrder order = new RechargeOrder();
        order.userId = u.id;
        order.getAmount = card.get("getAmount").getAsDouble();
        order.id = store.<RechargeOrder>table("rechargeOrders").add(order);
        JsonObject o = UserHandlers.state(1);
        o.addProperty("orderID", String.valueOf(order.id));
        return o;
    }

    /**
     * userID, orderID: state 1 with the fields of a WeChat Pay request for the caller's unpaid order
     * (appid, partnerid, prepayid, noncestr, timestamp, package, sign); 0 for any other order.
     */
    Object wechatOrder(Request req) {
        User u = backend.caller(req);
        RechargeOrder order = order(req.param("orderID", ""));
        if (order == null || order.userId != u.id || order.paid) {
            return UserHandlers.state(0);
        }
        JsonObject wechat = backend.seed.object("wallet").getAsJsonObject("wechat");
        order.prepayId = "wx" + UserHandlers.token();
        JsonObject o = new JsonObject();
        o.addProperty("appid", wechat.get("appId").getAsString());
        o.addProperty("noncestr", UserHandlers.token());
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("partnerid", wechat.get("partnerId").getAsString());
        o.addProperty("prepayid", order.prepayId);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            signed.append(f.getKey()).append('=').append(f.getValue().getAsString()).append('&');
        }
        o.addProperty("sign", Envelope.md5(signed + "key=" + wechat.get("key").getAsString()).toUpperCase(Locale.ROOT));
        o.addProperty("state", 1);
        return o;
    }

    /**
     * What the payment service's notice of a paid order does: the order's getAmount is credited to
     * its user, once. False when there is no such order or it was credited already.
     */
    public static boolean orderPaid(Backend backend, long orderId) {
        synchronized (backend.store) {
            RechargeOrder order = backend.store.<RechargeOrder>table("rechargeOrders").get(orderId);
            if (order == null || order.paid) {
                return false;
            }
            order.paid = true;
            backend.wallets.change(order.userId, order.getAmount, "recharge", 0, "微信充值");
            return true;
        }
    }

    /** userID: activeAmount, the balance, and lockedAmount, the part of it that can be withdrawn. */
    Object bothAccounts(Request req) {
        long userId = backend.caller(req).id;
        JsonObject o = new JsonObject();
        o.addProperty("activeAmount", backend.wallets.balance(userId));
        o.addProperty("lockedAmount", withdrawable(userId));
        return o;
    }

    /** userID, version: state 1 shows the withdraw button, 0 for the versions the seed hides it in. */
    Object showWithdraw(Request req) {
        String version = req.param("version", "");
        for (JsonElement v : backend.seed.object("wallet").getAsJsonArray("withdrawHiddenVersions")) {
            if (v.getAsString().equals(version)) {
                return UserHandlers.state(0);
            }
        }
        return UserHandlers.state(1);
    }

    /**
     * userID, amount (聊币), withdrawalsTo, account: state 1 the amount leaves the balance and
     * amount × rate (元) is to be paid to the account; 0 more than can be withdrawn; 2 no mobile
     * bound; -1 no amount or account.
     */
    Object withdraw(Request req) {
        User u = backend.caller(req);
        double amount = req.doubleParam("amount", 0);
        String account = req.param("account", "").trim();
        String to = req.param("withdrawalsTo", "");
        if (u.mobile.isEmpty()) {
            return UserHandlers.state(2);
        }
        if (amount <= 0 || account.isEmpty()) {
            return UserHandlers.state(-1);
        }
        if (amount > withdrawable(u.id)) {
            return UserHandlers.state(0);
        }
        double money = Math.round(amount * rate() * 100) / 100.0;
        backend.wallets.change(u.id, -amount, "withdraw", 0,
                String.format(Locale.US, "提现到%s %s（%.2f元）", to, account, money));
        return UserHandlers.state(1);
    }

    /**
     * userID, vipCardID: state 1 the card's costAmount leaves the balance and its days are added to
     * the VIP time; 0 the balance is too low; -1 no such card.
     */
    Object buyVip(Request req) {
        User u = backend.caller(req);
        JsonObject card = backend.seed.find("vipCards", "id", req.param("vipCardID", ""));
        if (card == null) {
            return UserHandlers.state(-1);
        }
        double price = card.get("costAmount").getAsDouble();
        if (backend.wallets.balance(u.id) < price) {
            return UserHandlers.state(0);
        }
        backend.wallets.change(u.id, -price, "vip", 0, "购买" + card.get("name").getAsString());
        long now = System.currentTimeMillis();
        u.vipUntil = Math.max(now, u.vipUntil) + card.get("days").getAsLong() * 24 * 3600 * 1000;
        return UserHandlers.state(1);
    }

    /** userID: state 1 VIP with restTime, the days left (rounded up); 2 VIP has ended; 0 never VIP. */
    Object vipTime(Request req) {
        User u = backend.caller(req);
        long left = u.vipUntil - System.currentTimeMillis();
        JsonObject o = UserHandlers.state(left > 0 ? 1 : u.vipUntil > 0 ? 2 : 0);
        o.addProperty("restTime", left > 0 ? (left + 24 * 3600 * 1000 - 1) / (24 * 3600 * 1000) : 0);
        return o;
    }

    // ---- shared ----

    /**
     * What the user can withdraw: what others paid them, less what they withdrew and what they spent
     * beyond their own recharges (spending takes recharged 聊币 first).
     */
    double withdrawable(long userId) {
        List<Wallets.Entry> ledger = backend.wallets.ledger(userId);
        double recharged = 0;
        double earned = 0;
        for (int i = ledger.size() - 1; i >= 0; i--) {
            Wallets.Entry e = ledger.get(i);
            if (e.amount >= 0) {
                if (e.otherUserId != 0) {
                    earned += e.amount;
                } else {
                    recharged += e.amount;
                }
            } else if ("withdraw".equals(e.kind)) {
                earned += e.amount;
            } else {
                double fromRecharged = Math.min(recharged, -e.amount);
                recharged -= fromRecharged;
                earned -= -e.amount - fromRecharged;
            }
        }
        return Math.max(0, earned);
    }

    private double rate() {
        return backend.seed.object("wallet").get("withdrawRate").getAsDouble();
    }

    private boolean setting(String name) {
        JsonElement e = backend.seed.object("wallet").get(name);
        return e != null && e.getAsBoolean();
    }

    private RechargeOrder order(String id) {
        try {
            return store.<RechargeOrder>table("rechargeOrders").get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A copy of the seed's list whose named fields hold absolute addresses (see Backend.absolute). */
    static JsonArray withUrls(Backend backend, JsonArray list, String... fields) {
        JsonArray out = list.deepCopy();
        for (JsonElement e : out) {
            for (String f : fields) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(f)) {
                    o.addProperty(f, backend.absolute(o.get(f).getAsString()));
                }
            }
        }
        return out;
    }

    static JsonObject result(double value) {
        JsonObject o = new JsonObject();
        o.addProperty("result", value);
        return o;
    }
}
