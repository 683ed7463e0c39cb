/*
 * Maps GroupInfo objects to rows of the GROUP_INFO SQLite table through greenDAO's AbstractDao.
 * AbstractDao calls the hooks here to create or drop the table, to bind an entity's fields to the
 * parameters of an insert or update statement, and to rebuild entities from query cursors. One
 * column order ties these together: Properties ordinal n is cursor column offset+n and statement
 * parameter n+1, and the CREATE TABLE column list follows the same order. After an insert, the
 * database row id flows back into the entity through updateKeyAfterInsert. getKey and hasKey then
 * let AbstractDao find that row for later updates, refreshes and deletes.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_INFO".
*/
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable; renaming one without the
     * others points statements at a table that does not exist.
     */
    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Properties of entity GroupInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal is the column's position, so inserting a property in the middle shifts
         * every bind and cursor index after it. Only Id is flagged as primary key, and it is
         * stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property NameSortKey1 = new Property(3, String.class, "nameSortKey1", false, "NAME_SORT_KEY1");
        public final static Property NameSortKey2 = new Property(4, String.class, "nameSortKey2", false, "NAME_SORT_KEY2");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property OrgId = new Property(7, String.class, "orgId", false, "ORG_ID");
        /**
         * MemberCount and IsMsgNotice use primitive types to match their NOT NULL columns, so they
         * are bound every time and never read back as null.
         */
        public final static Property MemberCount = new Property(8, int.class, "memberCount", false, "MEMBER_COUNT");
        public final static Property IsMsgNotice = new Property(9, boolean.class, "isMsgNotice", false, "IS_MSG_NOTICE");
    };


    public GroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant also hands the owning DaoSession to AbstractDao; the plain constructor
     * needs only the DaoConfig.
     */
    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so it can run on
        // every setup. With false, a second run fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // If _id is left NULL on insert, SQLite's INTEGER PRIMARY KEY AUTOINCREMENT assigns a new
        // row id. The two NOT NULL columns hold memberCount and the 0/1 form of isMsgNotice.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"JID\" TEXT ," + // 1: jid
                "\"NAME\" TEXT ," + // 2: name
                "\"NAME_SORT_KEY1\" TEXT ," + // 3: nameSortKey1
                "\"NAME_SORT_KEY2\" TEXT ," + // 4: nameSortKey2
                "\"ICON_URL\" TEXT ," + // 5: iconUrl
                "\"TYPE\" TEXT ," + // 6: type
                "\"ORG_ID\" TEXT ," + // 7: orgId
                "\"MEMBER_COUNT\" INTEGER NOT NULL ," + // 8: memberCount
                "\"IS_MSG_NOTICE\" INTEGER NOT NULL);"); // 9: isMsgNotice
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an error from SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        // Clearing comes first because the statement object is reused and a null field skips its
        // bind. Without it, a value left over from the previous entity would be written instead of
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, one above the Properties ordinal. When id is null
            // nothing is bound, so the insert gets NULL and SQLite chooses the key.
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(4, nameSortKey1);
        }
 
        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(5, nameSortKey2);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(8, orgId);
        }
        stmt.bindLong(9, entity.getMemberCount());
        // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(10, entity.getIsMsgNotice() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(4, nameSortKey1);
        }
 
        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(5, nameSortKey2);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(8, orgId);
        }
        stmt.bindLong(9, entity.getMemberCount());
        stmt.bindLong(10, entity.getIsMsgNotice() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a query that selects
        // other columns first can still be read. The key is at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull, so an SQL NULL becomes a Java null rather
        // than whatever the typed getter returns for it. With offset 0, column 8 holds memberCount
        // and column 9 holds the flag; a stored 1 gives isMsgNotice true.
        GroupInfo entity = new GroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nameSortKey1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nameSortKey2
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // orgId
            cursor.getInt(offset + 8), // memberCount
            cursor.getShort(offset + 9) != 0 // isMsgNotice
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        // Fills an existing instance instead of allocating one, using the same column order as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNameSortKey1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNameSortKey2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrgId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMemberCount(cursor.getInt(offset + 8));
        entity.setIsMsgNotice(cursor.getShort(offset + 9) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // Example: an entity saved with a null id that SQLite stored as row 7 gets id 7 here, and
        // 7 is returned to AbstractDao as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupInfo entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(GroupInfo entity) {
        // Unlike getKey, this reads the id directly and so needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that these entities may be updated by their key.
        return true;
    }
    
}
