/*
 * Stores GroupMember objects in the GROUP_MEMBER table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, the two bindValues overloads copy an entity into the parameters
 * of a prepared insert or update, and the readEntity methods rebuild entities from query cursors.
 * All of these rely on one column order, in which Properties ordinal n, cursor column offset+n and
 * bind parameter n+1 refer to the same field. Apart from the auto-assigned _id, every column is
 * nullable text. The row id produced by an insert is written back into the entity for later
 * lookups by key.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.GroupMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_MEMBER".
*/
public class GroupMemberDao extends AbstractDao<GroupMember, Long> {

    /**
     * Serves as the table identifier and has to agree with the literal name in the CREATE and DROP
     * statements below.
     */
    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Properties of entity GroupMember.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 fix the column positions that are read and bound throughout this class.
         * GroupJid, MemberJid and GroupMembJid are three separate text columns, and no link
         * between them is enforced.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupJid = new Property(1, String.class, "groupJid", false, "GROUP_JID");
        public final static Property MemberJid = new Property(2, String.class, "memberJid", false, "MEMBER_JID");
        public final static Property GroupMembJid = new Property(3, String.class, "groupMembJid", false, "GROUP_MEMB_JID");
        public final static Property Affiliation = new Property(4, String.class, "affiliation", false, "AFFILIATION");
        public final static Property NickName = new Property(5, String.class, "nickName", false, "NICK_NAME");
    };


    public GroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes repeated setup harmless when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No UNIQUE or NOT NULL constraints are declared on the text columns. The same member may
        // therefore be stored more than once for a group, and any of these columns can hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_JID\" TEXT ," + // 1: groupJid
                "\"MEMBER_JID\" TEXT ," + // 2: memberJid
                "\"GROUP_MEMB_JID\" TEXT ," + // 3: groupMembJid
                "\"AFFILIATION\" TEXT ," + // 4: affiliation
                "\"NICK_NAME\" TEXT);"); // 5: nickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMember entity) {
        // Resets every parameter to NULL first. Only non-null fields are bound afterwards, so a
        // field that is null now would otherwise keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is the _id parameter. Leaving it unbound for a new entity lets SQLite assign
            // the id.
            stmt.bindLong(1, id);
        }
 
        String groupJid = entity.getGroupJid();
        if (groupJid != null) {
            stmt.bindString(2, groupJid);
        }
 
        String memberJid = entity.getMemberJid();
        if (memberJid != null) {
            stmt.bindString(3, memberJid);
        }
 
        String groupMembJid = entity.getGroupMembJid();
        if (groupMembJid != null) {
            stmt.bindString(4, groupMembJid);
        }
 
        String affiliation = entity.getAffiliation();
        if (affiliation != null) {
            stmt.bindString(5, affiliation);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMember entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupJid = entity.getGroupJid();
        if (groupJid != null) {
            stmt.bindString(2, groupJid);
        }
 
        String memberJid = entity.getMemberJid();
        if (memberJid != null) {
            stmt.bindString(3, memberJid);
        }
 
        String groupMembJid = entity.getGroupMembJid();
        if (groupMembJid != null) {
            stmt.bindString(4, groupMembJid);
        }
 
        String affiliation = entity.getAffiliation();
        if (affiliation != null) {
            stmt.bindString(5, affiliation);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key, which is the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        // Example with offset 2: id comes from cursor column 2, groupJid from column 3 and
        // nickName from column 7. A NULL in any of them becomes a Java null.
        GroupMember entity = new GroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupJid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // memberJid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupMembJid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // affiliation
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // nickName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        // Overwrites every field of the given instance from the cursor row, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMemberJid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupMembJid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAffiliation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        // Copies the id SQLite chose into the entity, so later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(GroupMember entity) {
        // Needs a non-null entity. A null id means the row was never inserted or the id was
        // cleared.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Signals to AbstractDao that stored members can be updated through their key.
        return true;
    }
    
}
