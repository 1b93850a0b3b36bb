// Stand-in for the app's backend server: who follows and who blocks whom.
package standin.server;

import java.util.ArrayList;
import java.util.List;

/** Follows and blocks between users, each with the time it was made. */
public class Relations {

    /** One user's follow or block of another. */
    public static class Link {
        public long from;
        public long to;
        public long time;
    }

    private final Table<Link> follows = new Table<>();
    private final Table<Link> blocks = new Table<>();

    public boolean follows(long from, long to) {
        return find(follows, from, to) != null;
    }

    /** False when it was there already. */
    public boolean follow(long from, long to) {
        return add(follows, from, to);
    }

    /** False when there was none. */
    public boolean unfollow(long from, long to) {
        return remove(follows, from, to);
    }

    /** The ids the user follows, newest first. */
    public List<Long> following(long userId) {
        List<Long> out = new ArrayList<>();
        for (Link l : newestFirst(follows)) {
            if (l.from == userId) {
                out.add(l.to);
            }
        }
        return out;
    }

    /** The ids that follow the user, newest first. */
    public List<Long> followers(long userId) {
        List<Long> out = new ArrayList<>();
        for (Link l : newestFirst(follows)) {
            if (l.to == userId) {
                out.add(l.from);
            }
        }
        return out;
    }

    public boolean blocks(long from, long to) {
        return find(blocks, from, to) != null;
    }

    public boolean block(long from, long to) {
        return add(blocks, from, to);
    }

    public boolean unblock(long from, long to) {
        return remove(blocks, from, to);
    }

    /** The ids the user blocks, newest first. */
    public List<Long> blocked(long userId) {
        List<Long> out = new ArrayList<>();
        for (Link l : newestFirst(blocks)) {
            if (l.from == userId) {
                out.add(l.to);
            }
        }
        return out;
    }

    /** What {@code from} is to {@code to}: -1 blocks, 1 follows, 0 neither. */
    public int relation(long from, long to) {
        return blocks(from, to) ? -1 : follows(from, to) ? 1 : 0;
    }

    private static Long find(Table<Link> table, long from, long to) {
        for (Link l : table.all()) {
            if (l.from == from && l.to == to) {
                return l.time;
            }
        }
        return null;
    }

    private static boolean add(Table<Link> table, long from, long to) {
        if (find(table, from, to) != null) {
            return false;
        }
        Link l = new Link();
        l.from = from;
        l.to = to;
        l.time = System.currentTimeMillis();
        table.add(l);
        return true;
    }

    private static boolean remove(Table<Link> table, long from, long to) {
        return table.removeWhere(l -> l.from == from && l.to == to) > 0;
    }

    private static List<Link> newestFirst(Table<Link> table) {
        List<Link> all = table.all();
        java.util.Collections.reverse(all);
        return all;
    }
}
