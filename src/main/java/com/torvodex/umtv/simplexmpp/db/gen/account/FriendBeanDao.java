/*
 * Persists FriendBean objects in the nine-column FRIEND_BEAN table through greenDAO's AbstractDao,
 * with an auto-increment Long _id as key. bindValues copies entity fields into statement
 * parameters 1 to 9, and readEntity reads them back from cursor columns offset to offset + 8 in
 * the same order. That order is fixed by the Properties ordinals and the CREATE TABLE column list.
 * When an entity is inserted without an id, updateKeyAfterInsert stores the row id the database
 * chose. Only PROFILE_ID and SEX are NOT NULL.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.FriendBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "FRIEND_BEAN".
*/
public class FriendBeanDao extends AbstractDao<FriendBean, Long> {

    public static final String TABLENAME = "FRIEND_BEAN";

    /**
     * Properties of entity FriendBean.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the CREATE TABLE column order: Sex at ordinal 8 binds at index 9 and
         * reads at offset + 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        /**
         * ProfileId is a primitive long, so the column is NOT NULL and an unset value is stored as
         * 0.
         */
        public final static Property ProfileId = new Property(2, long.class, "profileId", false, "PROFILE_ID");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "MOBILE");
        public final static Property HeadIconUrl = new Property(4, String.class, "headIconUrl", false, "HEAD_ICON_URL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property NameSortKey1 = new Property(6, String.class, "nameSortKey1", false, "NAME_SORT_KEY1");
        public final static Property NameSortKey2 = new Property(7, String.class, "nameSortKey2", false, "NAME_SORT_KEY2");
        /**
         * Sex is a primitive int stored in an INTEGER NOT NULL column, read back with getInt.
         */
        public final static Property Sex = new Property(8, int.class, "sex", false, "SEX");
    };


    public FriendBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FriendBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked; without it, an existing FRIEND_BEAN table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"JID\" TEXT," + // 1: jid
                "\"PROFILE_ID\" INTEGER NOT NULL ," + // 2: profileId
                "\"MOBILE\" TEXT," + // 3: mobile
                "\"HEAD_ICON_URL\" TEXT," + // 4: headIconUrl
                "\"NAME\" TEXT," + // 5: name
                "\"NAME_SORT_KEY1\" TEXT," + // 6: nameSortKey1
                "\"NAME_SORT_KEY2\" TEXT," + // 7: nameSortKey2
                "\"SEX\" INTEGER NOT NULL );"); // 8: sex
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendBean entity) {
        // Clears old parameters first, because null string fields are simply not bound and must
        // end up NULL rather than holding a previous row's text.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, letting AUTOINCREMENT assign a new row id.
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
        // Always bound, since a primitive getter has no null case.
        stmt.bindLong(3, entity.getProfileId());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
 
        String headIconUrl = entity.getHeadIconUrl();
        if (headIconUrl != null) {
            stmt.bindString(5, headIconUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(7, nameSortKey1);
        }
 
        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(8, nameSortKey2);
        }
        // The last parameter, 9; no null check is needed for the int.
        stmt.bindLong(9, entity.getSex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendBean entity) {
        // Same index-for-index bindings as the DatabaseStatement overload, written for Android's
        // SQLiteStatement; edit both together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
        stmt.bindLong(3, entity.getProfileId());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
 
        String headIconUrl = entity.getHeadIconUrl();
        if (headIconUrl != null) {
            stmt.bindString(5, headIconUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(7, nameSortKey1);
        }
 
        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(8, nameSortKey2);
        }
        stmt.bindLong(9, entity.getSex());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 relative to offset holds _id; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FriendBean readEntity(Cursor cursor, int offset) {
        // String columns may be NULL and get an isNull check; PROFILE_ID and SEX are NOT NULL and
        // are read directly. With offset 5, for example, jid is column 6 and sex is column 13.
        FriendBean entity = new FriendBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jid
            cursor.getLong(offset + 2), // profileId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mobile
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headIconUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nameSortKey1
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nameSortKey2
            cursor.getInt(offset + 8) // sex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendBean entity, int offset) {
        // Refreshes an existing instance from the same positions used by the constructor form, so
        // the two readers must stay aligned.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProfileId(cursor.getLong(offset + 2));
        entity.setMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNameSortKey1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNameSortKey2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSex(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FriendBean entity, long rowId) {
        // Copies the database-assigned row id onto the entity so later updates target the right
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FriendBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FriendBean entity) {
        // Calls getId on the entity directly, so a null argument throws NullPointerException;
        // false means the entity has no id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Signals that FriendBean objects may be modified in place, as the setter-based readEntity
        // does.
        return true;
    }
    
}
