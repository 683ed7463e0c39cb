/*
 * Maps WorkLineDetail objects to rows of the WORK_LINE_DETAIL table through greenDAO's
 * AbstractDao. The same eleven columns appear in four places that must keep one order: the
 * Properties ordinals, the column list in createTable, the 1-based parameters filled by both
 * bindValues methods, and the cursor positions read by both readEntity methods. Adding or moving a
 * field therefore means changing all four together. The table has no primary key: readKey, getKey
 * and updateKeyAfterInsert return null and hasKey returns false, so this DAO never identifies a
 * row by a key.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "WORK_LINE_DETAIL".
*/
public class WorkLineDetailDao extends AbstractDao<WorkLineDetail, Void> {

    /**
     * Same name that createTable and dropTable quote in their SQL.
     */
    public static final String TABLENAME = "WORK_LINE_DETAIL";

    /**
     * Properties of entity WorkLineDetail.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, 0 to 10, which is also the cursor position
         * relative to the offset in readEntity; the fourth argument is false for every property
         * because none is a primary key.
         */
        public final static Property Type = new Property(0, int.class, "type", false, "TYPE");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(2, int.class, "fileSize", false, "FILE_SIZE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property IconUrl = new Property(7, String.class, "iconUrl", false, "ICON_URL");
        public final static Property DetailUrl = new Property(8, String.class, "detailUrl", false, "DETAIL_URL");
        public final static Property FromUrl = new Property(9, String.class, "fromUrl", false, "FROM_URL");
        /**
         * FROM is an SQL keyword, and the double quotes around every column name in createTable
         * are what let it serve as a column name here.
         */
        public final static Property From = new Property(10, String.class, "from", false, "FROM");
    }


    /**
     * Constructor without a DaoSession.
     */
    public WorkLineDetailDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor that also receives the owning DaoSession.
     */
    public WorkLineDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE and FILE_SIZE are NOT NULL because they hold primitive ints that bindValues always
        // binds; every TEXT column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_LINE_DETAIL\" (" + //
                "\"TYPE\" INTEGER NOT NULL ," + // 0: type
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 2: fileSize
                "\"URL\" TEXT," + // 3: url
                "\"CREATE_TIME\" TEXT," + // 4: createTime
                "\"TITLE\" TEXT," + // 5: title
                "\"DESCRIPTION\" TEXT," + // 6: description
                "\"ICON_URL\" TEXT," + // 7: iconUrl
                "\"DETAIL_URL\" TEXT," + // 8: detailUrl
                "\"FROM_URL\" TEXT," + // 9: fromUrl
                "\"FROM\" TEXT);"); // 10: from
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_LINE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkLineDetail entity) {
        // Clearing first matters for reused statements: a null field skips its bind, so without
        // this it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // Parameter index is ordinal plus one because statement parameters count from 1, so type
        // at ordinal 0 binds to 1 and from at ordinal 10 binds to 11.
        stmt.bindLong(1, entity.getType());
 
        String fileName = entity.getFileName();
        // A null string is not bound, which leaves that parameter NULL after clearBindings.
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        // fileSize is a primitive int, so it is bound unconditionally, matching its NOT NULL
        // column.
        stmt.bindLong(3, entity.getFileSize());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(8, iconUrl);
        }
 
        String detailUrl = entity.getDetailUrl();
        if (detailUrl != null) {
            stmt.bindString(9, detailUrl);
        }
 
        String fromUrl = entity.getFromUrl();
        if (fromUrl != null) {
            stmt.bindString(10, fromUrl);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(11, from);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkLineDetail entity) {
        // Same binding as the DatabaseStatement overload above for the plain Android
        // SQLiteStatement; the two must change in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getType());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        stmt.bindLong(3, entity.getFileSize());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(8, iconUrl);
        }
 
        String detailUrl = entity.getDetailUrl();
        if (detailUrl != null) {
            stmt.bindString(9, detailUrl);
        }
 
        String fromUrl = entity.getFromUrl();
        if (fromUrl != null) {
            stmt.bindString(10, fromUrl);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(11, from);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public WorkLineDetail readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 3 type comes from cursor
        // column 3 and from comes from column 13; text columns return null when the cursor holds
        // NULL.
        WorkLineDetail entity = new WorkLineDetail( //
            cursor.getInt(offset + 0), // type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.getInt(offset + 2), // fileSize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // iconUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // detailUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fromUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // from
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkLineDetail entity, int offset) {
        // Refills an existing entity in the same column order as the constructor call above,
        // instead of allocating a new one.
        entity.setType(cursor.getInt(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileSize(cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIconUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDetailUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFromUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFrom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(WorkLineDetail entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(WorkLineDetail entity) {
        // Every entity yields a null key because the table defines none.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkLineDetail entity) {
        // Always false, for the same keyless reason.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write values back into existing entity objects.
        return true;
    }
    
}
