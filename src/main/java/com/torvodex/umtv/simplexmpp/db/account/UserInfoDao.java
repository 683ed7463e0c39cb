/*
 * Maps UserInfo objects to rows of the USER_INFO table through greenDAO's AbstractDao, keyed by
 * the Long "_id" column. createTable and dropTable manage the schema. The bindValues overloads
 * write entity fields into statement slots. The readEntity methods and readKey read columns back
 * from a cursor. One column order ties these together: Properties ordinal N is table column N,
 * bind index N+1 and cursor position offset+N. After an insert, updateKeyAfterInsert copies the
 * new row id into the entity so later updates and deletes can find it.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property is flagged as primary key; its column "_id" holds the entity id, and
         * ordinals must stay in step with createTable, the bind indexes and the cursor offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NameSortKey1 = new Property(1, String.class, "nameSortKey1", false, "NAME_SORT_KEY1");
        public final static Property NameSortKey2 = new Property(2, String.class, "nameSortKey2", false, "NAME_SORT_KEY2");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Jid = new Property(4, String.class, "jid", false, "JID");
        /**
         * A primitive long, so the column is NOT NULL and its value is always bound; type, sex and
         * actived follow the same rule.
         */
        public final static Property ProfileId = new Property(5, long.class, "profileId", false, "PROFILE_ID");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property PhoneNum = new Property(7, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Sex = new Property(9, int.class, "sex", false, "SEX");
        public final static Property Etag = new Property(10, String.class, "etag", false, "ETAG");
        public final static Property Actived = new Property(11, int.class, "actived", false, "ACTIVED");
    }

    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS \"USER_INFO\" (",
        // so calling it again on an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME_SORT_KEY1\" TEXT," + // 1: nameSortKey1
                "\"NAME_SORT_KEY2\" TEXT," + // 2: nameSortKey2
                "\"NAME\" TEXT," + // 3: name
                "\"JID\" TEXT," + // 4: jid
                "\"PROFILE_ID\" INTEGER NOT NULL ," + // 5: profileId
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"PHONE_NUM\" TEXT," + // 7: phoneNum
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"SEX\" INTEGER NOT NULL ," + // 9: sex
                "\"ETAG\" TEXT," + // 10: etag
                "\"ACTIVED\" INTEGER NOT NULL );"); // 11: actived
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // The statement object may be reused across entities, and null fields below skip their
        // bind. Clearing first makes those skipped slots NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so on insert SQLite's AUTOINCREMENT picks a new "_id".
            stmt.bindLong(1, id);
        }

        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(2, nameSortKey1);
        }

        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(3, nameSortKey2);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(5, jid);
        }
        // Primitive fields are bound unconditionally, so an unset profileId is stored as 0, not
        // NULL.
        stmt.bindLong(6, entity.getProfileId());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(8, phoneNum);
        }
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getSex());

        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(11, etag);
        }
        // The bind index is the property ordinal plus one: actived has ordinal 11 and goes to slot
        // 12.
        stmt.bindLong(12, entity.getActived());
    }

    /**
     * Same binding order for the platform SQLiteStatement; any column change must be made in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(2, nameSortKey1);
        }

        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(3, nameSortKey2);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(5, jid);
        }
        stmt.bindLong(6, entity.getProfileId());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(8, phoneNum);
        }
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getSex());

        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(11, etag);
        }
        stmt.bindLong(12, entity.getActived());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is read from
        // offset+0 and a null "_id" yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order; the NOT NULL columns are read without an
        // isNull check.
        UserInfo entity = new UserInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nameSortKey1
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nameSortKey2
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jid
                cursor.getLong(offset + 5), // profileId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phoneNum
                cursor.getInt(offset + 8), // type
                cursor.getInt(offset + 9), // sex
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // etag
                cursor.getInt(offset + 11) // actived
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refreshes an existing UserInfo in place with the same offsets as the constructor-based
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNameSortKey1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNameSortKey2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProfileId(cursor.getLong(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhoneNum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setSex(cursor.getInt(offset + 9));
        entity.setEtag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setActived(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Writing rowId back makes hasKey true afterwards: an insert returning row 7 leaves
        // getId() equal to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity gives a null key instead of being dereferenced.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserInfo entity) {
        // True once an id was set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class it may write into UserInfo objects, such as the key
        // set after insert.
        return true;
    }
    
}
