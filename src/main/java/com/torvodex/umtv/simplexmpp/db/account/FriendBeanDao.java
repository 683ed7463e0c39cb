/*
 * Maps FriendBean objects to the FRIEND_BEAN SQLite table through greenDAO's AbstractDao, keyed by
 * the bean's Long id. createTable and dropTable manage the schema. The bindValues overloads write
 * a bean into statement parameters 1 to 9, and the readEntity methods read it back from cursor
 * columns offset to offset plus 8. Column order is shared by the Properties ordinals, the CREATE
 * TABLE text, the bind indexes (ordinal plus one) and the cursor offsets, so all of them change
 * together. After insert, the new row id is written back into the bean.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "FRIEND_BEAN".
 */
public class FriendBeanDao extends org.greenrobot.greendao.AbstractDao<FriendBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "FRIEND_BEAN";

    /**
     * Properties of entity FriendBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property and maps to _id; the remaining ordinals 1 to 8 give
         * the column order used by every read and bind below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        /**
         * ProfileId is a primitive long and a NOT NULL column; FriendBean equality depends only on
         * this value, yet the table does not enforce uniqueness on it.
         */
        public final static Property ProfileId = new Property(2, long.class, "profileId", false, "PROFILE_ID");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "MOBILE");
        public final static Property HeadIconUrl = new Property(4, String.class, "headIconUrl", false, "HEAD_ICON_URL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property NameSortKey1 = new Property(6, String.class, "nameSortKey1", false, "NAME_SORT_KEY1");
        public final static Property NameSortKey2 = new Property(7, String.class, "nameSortKey2", false, "NAME_SORT_KEY2");
        /**
         * Sex is a primitive int, so it is always stored as a number and never as NULL.
         */
        public final static Property Sex = new Property(8, int.class, "sex", false, "SEX");
    }

    public FriendBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public FriendBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // An empty constraint makes CREATE fail if the table already exists; IF NOT EXISTS turns
        // that into a no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PROFILE_ID and SEX are the only NOT NULL columns besides the key, matching the two
        // fields bound without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_BEAN\" (" + //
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
        // IF EXISTS keeps dropping a missing table from raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, FriendBean entity) {
        // Parameters persist between uses of a reused statement, so they are cleared before any
        // null field is skipped; a skipped parameter is then bound as NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite picks the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
        // Primitive profileId needs no null check and is always bound.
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
        // sex is widened from int to long for bindLong.
        stmt.bindLong(9, entity.getSex());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendBean entity) {
        // Same bind sequence as the DatabaseStatement overload, for Android's SQLiteStatement; the
        // two overloads must keep identical indexes.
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this bean's block, at offset plus 0, and is null
        // when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FriendBean readEntity(Cursor cursor, int offset) {
        // Offset places this bean's nine columns inside a wider row; with offset 2, id is read
        // from column 2 and sex from column 10.
        FriendBean entity = new FriendBean( //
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
        // Overwrites every field of an existing bean in place, using the same column mapping as
        // the constructor form.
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
        // Storing the new row id makes hasKey true, so later update and delete calls can locate
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FriendBean entity) {
        // A null bean yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FriendBean entity) {
        // Unlike getKey, this dereferences the bean directly, so callers pass a non-null bean.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that beans can be changed in place, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }

}
