/*
 * Maps PresenceState objects to rows of the PRESENCE_STATE table and back, for the greenDAO
 * AbstractDao base class. createTable and dropTable manage the schema. bindValues turns an entity
 * into statement parameters, and readKey and the readEntity methods rebuild keys and entities from
 * a Cursor row. Column position ties them together: Properties ordinals 0 to 4, cursor columns
 * offset+0 to offset+4 and statement parameters 1 to 5 must all follow the CREATE TABLE column
 * order.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.PresenceState;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class PresenceStateDao extends AbstractDao<PresenceState, Long> {

    /**
     * This must match the table name written literally in the SQL strings below, so the two change
     * together.
     */
    public static final String TABLENAME = "PRESENCE_STATE";
    public PresenceStateDao(DaoConfig config) {
        super(config);
    }

    public PresenceStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The table has an AUTOINCREMENT _id and four nullable TEXT columns. With ifNotExists true,
     * the statement does nothing when the table already exists.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRESENCE_STATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"JID\" TEXT," +
                "\"PROFILE_ID\" TEXT," +
                "\"TERMINAL\" TEXT," +
                "\"TERMINALSTATE\" TEXT);");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRESENCE_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PresenceState entity) {
        // The statement can be reused and null fields are skipped, so clearing first makes a
        // skipped slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT value on
        // insert.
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

    /**
     * This overload does the same binding for the platform SQLiteStatement type, and the two
     * overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PresenceState entity) {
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
        // offset lets this DAO read its columns from inside a wider row. For example, with offset
        // 3 the key comes from column 3 and jid from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PresenceState readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each one is checked with isNull first. The argument order
        // must match the PresenceState constructor.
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
        // This fills an existing instance instead of allocating a new one, using the same column
        // positions as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProfileId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTerminal(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTerminalstate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PresenceState entity, long rowId) {
        // The base class calls this after an insert, so the entity gets the row id SQLite
        // generated. For example, a new row 42 sets id to 42 and returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PresenceState entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PresenceState entity) {
        // A null id means the entity has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The first argument is the ordinal, which equals the column position read by readEntity. The
     * last argument is the SQL column name, and only Id is flagged as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property ProfileId = new Property(2, String.class, "profileId", false, "PROFILE_ID");
        public final static Property Terminal = new Property(3, String.class, "terminal", false, "TERMINAL");
        public final static Property Terminalstate = new Property(4, String.class, "terminalstate", false, "TERMINALSTATE");
    }


}
