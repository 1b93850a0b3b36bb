// Stand-in for the app's backend server: its in-memory store.
package standin.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything the server keeps, in memory, for as long as it runs. Requests are answered one at a
 * time (the server holds this object's lock while a handler runs), so handlers need no locking.
 * <p>
 * Accounts are {@link #users}. Each module keeps its own rows in a named table of its own row class,
 * got with {@link #table(String)}, for example "videos", "wishes", "blogs", "blogComments",
 * "wishComments", "likes", "follows", "visitors", "blacklist", "reports", "wallets" (rows put under
 * the user's id), "ledger", "vipOrders", "gifts", "liveRecords", "liveTasks", "calls",
 * "chatRecords", "summons". What an operator configures is in {@link Seed}, not here.
 */
public class Store {

    /** Accounts by id. */
    public final Table<User> users = new Table<>();
    /** The last verification code made for each mobile. */
    public final Map<String, String> verificationCodes = new HashMap<>();

    private final Map<String, Table<?>> tables = new HashMap<>();

    /** The named table, made empty on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> Table<T> table(String name) {
        return (Table<T>) tables.computeIfAbsent(name, n -> new Table<>());
    }

    /** The user whose id is {@code id} (as the app sends it, a decimal string), or null. */
    public User user(String id) {
        if (id == null) {
            return null;
        }
        try {
            return users.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        for (User u : users.all()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByRecommendCode(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        for (User u : users.all()) {
            if (code.equalsIgnoreCase(u.recommendCode)) {
                return u;
            }
        }
        return null;
    }
}
