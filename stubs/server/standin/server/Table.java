// Stand-in for the app's backend server: a table of its in-memory store, rows by id.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Rows by id, in insertion order; ids count up from 1. */
public class Table<T> {
    private final Map<Long, T> rows = new LinkedHashMap<>();
    private long nextId = 1;

    /** Adds the row under a new id and returns that id. */
    public long add(T row) {
        long id = nextId++;
        rows.put(id, row);
        return id;
    }

    /** Puts the row under a given id (for rows keyed by another table's id, e.g. a user's). */
    public void put(long id, T row) {
        rows.put(id, row);
        if (id >= nextId) {
            nextId = id + 1;
        }
    }

    public T get(long id) {
        return rows.get(id);
    }

    public T remove(long id) {
        return rows.remove(id);
    }

    public List<T> all() {
        return new ArrayList<>(rows.values());
    }

    public List<T> where(Predicate<T> test) {
        List<T> out = new ArrayList<>();
        for (T row : rows.values()) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public int count(Predicate<T> test) {
        int n = 0;
        for (T row : rows.values()) {
            if (test.test(row)) {
                n++;
            }
        }
        return n;
    }

    public int size() {
        return rows.size();
    }

    /** Removes the rows that pass the test; returns how many. */
    public int removeWhere(Predicate<T> test) {
        int before = rows.size();
        rows.values().removeIf(test);
        return before - rows.size();
    }
}
