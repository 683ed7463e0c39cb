/*
 * Maps WorkLineDetail objects to rows of the keyless WORK_LINE_DETAIL table through greenDAO's
 * AbstractDao. The Properties ordinals fix the column order in three places: createTable lays the
 * columns out in that order, both bindValues overloads use ordinal + 1 as the parameter position,
 * and both readEntity methods read column offset + ordinal. A column change must therefore be made
 * in all of these places together. Writes pass through bindValues, and rows read back through a
 * cursor are turned into objects by readEntity. Because the table has no primary key column, every
 * key hook answers null or false.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.WorkLineDetail;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "WORK_LINE_DETAIL".
*/
public class WorkLineDetailDao extends AbstractDao<WorkLineDetail, Void> {

    /**
     * The same table name is also written literally inside createTable and dropTable, so renaming
     * the table means changing all three strings.
     */
    public static final String TABLENAME = "WORK_LINE_DETAIL";

    /**
     * Properties of entity WorkLineDetail, mapped to their column names.
    */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position, so Type at 0 is bound as parameter 1 and
         * read at cursor offset + 0. None of these properties is flagged as a primary key.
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
         * FROM is an SQL keyword. It works as a column name only because createTable wraps it in
         * double quotes, so any hand-written SQL that touches it must quote it too.
         */
        public final static Property From = new Property(10, String.class, "from", false, "FROM");
    }


    /**
     * The base class takes the table and column metadata it needs from config.
     */
    public WorkLineDetailDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor, but also hands the session to the base class.
     */
    public WorkLineDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Running it
        // against a database that already has the table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two int fields get NOT NULL columns because a primitive always has a value, while
        // the String fields stay nullable. There is no key column, so SQLite keeps only its
        // implicit rowid for these rows.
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
        // ifExists adds IF EXISTS, so dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_LINE_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkLineDetail entity) {
        // A statement can be reused across entities, so old bindings are cleared first. Any
        // parameter skipped below is then NULL instead of the previous entity's value.
        stmt.clearBindings();
        // Parameter indexes are 1-based, so ordinal 0 (type) goes to parameter 1. The int fields
        // are bound without a null check because their columns are NOT NULL.
        stmt.bindLong(1, entity.getType());
 
        String fileName = entity.getFileName();
        // A null String is simply left unbound, which stores SQL NULL; readEntity turns that NULL
        // back into null.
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
            // Parameter 11 is the last column (ordinal 10). A new column would need parameter 12
            // here and the same change in the SQLiteStatement overload.
            stmt.bindString(11, from);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkLineDetail entity) {
        // Performs the same bindings as the DatabaseStatement overload but on the platform
        // SQLiteStatement. The two overloads must stay identical, or rows will differ depending on
        // which path wrote them.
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

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no primary key column, so there is nothing to read as a key.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public WorkLineDetail readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which is 0 for a plain
        // query. If five columns of another table came first, offset would be 5 and url would be
        // read from column 8. The constructor arguments must follow the ordinal order.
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
        // Overwrites every field of an existing instance instead of creating a new one. It uses
        // the same column positions and NULL handling as the constructor path above.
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
        // The entity has no primary key
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(WorkLineDetail entity) {
        // Without a key column there is never a key value, whatever the entity holds.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkLineDetail entity) {
        // Returns false for every entity, so the base class never treats one as already having a
        // key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, marking entities of this type as updatable for the base class.
        return true;
    }
    
}
