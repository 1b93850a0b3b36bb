// Stand-in for the app's backend server: users' balances and their ledger.
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each user's balance (聊币); every change of a balance is a row of the ledger. */
public class Wallets {

    /** One change of one user's balance. */
    public static class Entry {
        public long id;
        public long userId;
        /** Positive in, negative out. */
        public double amount;
        /** What moved it, e.g. "recharge", "gift", "call", "chat", "blog", "vip", "withdraw". */
        public String kind;
        /** The other user of a transfer, 0 when none. */
        public long otherUserId;
        public long time;
        /** What the wallet's ledger shows for this row; null: a text made from kind. */
        public String details;
    }

    private final Map<Long, Double> balances = new HashMap<>();
    private final Table<Entry> ledger = new Table<>();

    public double balance(long userId) {
        return balances.getOrDefault(userId, 0.0);
    }

    /** Adds {@code amount} (negative to take) to the balance and writes the ledger row. */
    public Entry change(long userId, double amount, String kind, long otherUserId) {
        return change(userId, amount, kind, otherUserId, null);
    }

    /** As {@link #change(long, double, String, long)}, with the text the ledger shows for it. */
    public Entry change(long userId, double amount, String kind, long otherUserId, String details) {
        balances.put(userId, balance(userId) + amount);
        Entry e = new Entry();
        e.userId = userId;
        e.amount = amount;
        e.kind = kind;
        e.otherUserId = otherUserId;
        e.time = System.currentTimeMillis();
        e.details = details;
        e.id = ledger.add(e);
        return e;
    }

    /** Moves {@code amount} from one user to another; false, and nothing moves, when the payer has too little. */
    public boolean transfer(long from, long to, double amount, String kind) {
        return transfer(from, to, amount, kind, null, null);
    }

    /** As {@link #transfer(long, long, double, String)}, with the texts the payer's and payee's ledgers show. */
    public boolean transfer(long from, long to, double amount, String kind, String fromDetails, String toDetails) {
        if (balance(from) < amount) {
            return false;
        }
        change(from, -amount, kind, to, fromDetails);
        change(to, amount, kind, from, toDetails);
        return true;
    }

    /** The user's ledger, newest first. */
    public List<Entry> ledger(long userId) {
        List<Entry> out = new ArrayList<>(ledger.where(e -> e.userId == userId));
        java.util.Collections.reverse(out);
        return out;
    }
}
