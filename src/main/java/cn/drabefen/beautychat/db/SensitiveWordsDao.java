/*
 * Maps SensitiveWords objects to rows of SENSITIVE_WORDS for greenDAO: it creates and drops the
 * table, binds id, word and replacement into statements, reads rows back and stores the row id
 * assigned on insert. The three columns keep one order everywhere: _id, SENSITIVEWORD,
 * REPLACE_WORD. That order is ordinals 0 to 2 in Properties, bind slots 1 to 3 and cursor offsets
 * offset+0 to offset+2. Adding a column therefore means changing all of these together, with
 * createTable.
 */
package cn.drabefen.beautychat.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SENSITIVE_WORDS", written in the form greenDAO's generator gives.
 */
public class SensitiveWordsDao extends AbstractDao<SensitiveWords, Long> {

    public static final String TABLENAME = "SENSITIVE_WORDS";

    /**
     * Properties of entity SensitiveWords.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Used in QueryBuilder conditions, e.g. where(Properties.Sensitiveword.eq(word)) to find
         * one word's replacement; the unique column means an eq on a non-null word matches at most
         * one row.
         */
        public final static Property Sensitiveword = new Property(1, String.class, "sensitiveword", false, "SENSITIVEWORD");
        public final static Property ReplaceWord = new Property(2, String.class, "replaceWord", false, "REPLACE_WORD");
    }


    public SensitiveWordsDao(DaoConfig config) {
        super(config);
    }

    public SensitiveWordsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only SENSITIVEWORD is UNIQUE; REPLACE_WORD has no constraint, so many words can share
        // one replacement or have none.
        db.execSQL("CREATE TABLE " + constraint + "\"SENSITIVE_WORDS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SENSITIVEWORD\" TEXT UNIQUE ," + // 1: sensitiveword
                "\"REPLACE_WORD\" TEXT);"); // 2: replaceWord
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SENSITIVE_WORDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SensitiveWords entity) {
        // With three nullable slots, clearing keeps a row whose replacement is null from
        // inheriting the replacement bound for the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so SQLite picks the new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sensitiveword = entity.getSensitiveWord();
        if (sensitiveword != null) {
            stmt.bindString(2, sensitiveword);
        }

        String replaceWord = entity.getReplaceWord();
        // Slot 3 is bound only for a non-null replacement; otherwise it is written as SQL NULL.
        if (replaceWord != null) {
            stmt.bindString(3, replaceWord);
        }
    }

    /**
     * Mirror of the method above for SQLiteStatement; slots and null handling must match it
     * exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SensitiveWords entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sensitiveword = entity.getSensitiveWord();
        if (sensitiveword != null) {
            stmt.bindString(2, sensitiveword);
        }

        String replaceWord = entity.getReplaceWord();
        if (replaceWord != null) {
            stmt.bindString(3, replaceWord);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset+0 without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SensitiveWords readEntity(Cursor cursor, int offset) {
        // Arguments are in column order, e.g. with offset 2 the id comes from column 2, the word
        // from 3 and the replacement from 4.
        SensitiveWords entity = new SensitiveWords( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sensitiveword
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // replaceWord
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SensitiveWords entity, int offset) {
        // Refills an existing instance in place with the same offsets, so an object held in the
        // identity scope is updated rather than replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSensitiveWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReplaceWord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(SensitiveWords entity, long rowId) {
        // After insert, the entity's id equals the new row id, so later update or delete calls
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SensitiveWords entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SensitiveWords entity) {
        // A null id means not yet inserted; entity itself must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() on stored words, e.g. changing a replacement keeps the same row and id.
        return true;
    }

}
