/*
 * Maps PresenceState objects to rows of the PRESENCE_STATE SQLite table for the greenDAO base
 * class. It has one auto-increment key and four nullable text columns. Each field's ordinal in
 * Properties is also its column position in createTable, its bind slot minus one in bindValues and
 * its cursor offset in readEntity. The base class binds entities before writes, rebuilds them from
 * cursors on reads and stores the new row id after insert.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "PRESENCE_STATE".
 */
public class PresenceStateDao extends AbstractDao<PresenceState, Long> {

    /**
     * Same name as the literal in createTable and dropTable, so a rename has to change all three.
     */
    public static final String TABLENAME = "PRESENCE_STATE";

    /**
     * Properties of entity PresenceState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key in column _id; ordinals 0 to 4 must match the column order
         * in createTable and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property ProfileId = new Property(2, String.class, "profileId", false, "PROFILE_ID");
        public final static Property Terminal = new Property(3, String.class, "terminal", false, "TERMINAL");
        public final static Property Terminalstate = new Property(4, String.class, "terminalstate", false, "TERMINALSTATE");
    };


    public PresenceStateDao(DaoConfig config) {
        super(config);
    }
    
    public PresenceStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column besides _id is nullable TEXT, so any of them may come back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"PRESENCE_STATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"JID\" TEXT," + // 1: jid
                "\"PROFILE_ID\" TEXT," + // 2: profileId
                "\"TERMINAL\" TEXT," + // 3: terminal
                "\"TERMINALSTATE\" TEXT);"); // 4: terminalstate
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRESENCE_STATE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PresenceState entity) {
        // Clearing is required because null fields skip their bind; otherwise a reused statement
        // would keep the previous entity's values in those slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot = ordinal + 1; a null id leaves slot 1 NULL so SQLite assigns the id on insert.
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
 
        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(3, profileId);
        }
 
        String terminal = entity.getTerminal();
        if (terminal != null) {
            stmt.bindString(4, terminal);
        }
 
        String terminalstate = entity.getTerminalstate();
        if (terminalstate != null) {
            stmt.bindString(5, terminalstate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PresenceState entity) {
        // Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement; keep both in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
 
        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(3, profileId);
        }
 
        String terminal = entity.getTerminal();
        if (terminal != null) {
            stmt.bindString(4, terminal);
        }
 
        String terminalstate = entity.getTerminalstate();
        if (terminalstate != null) {
            stmt.bindString(5, terminalstate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0, where offset is the first column of this entity in the row;
        // NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PresenceState readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals, and each column is tested with isNull so SQL
        // NULL becomes Java null.
        PresenceState entity = new PresenceState(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // profileId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // terminal
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // terminalstate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PresenceState entity, int offset) {
        // Refills an existing instance in place with the same column layout as the constructor
        // version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProfileId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTerminal(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTerminalstate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PresenceState entity, long rowId) {
        // The row id returned after insert is the _id value, because _id is an INTEGER PRIMARY
        // KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PresenceState entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PresenceState entity) {
        // True once an id is present, set either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
