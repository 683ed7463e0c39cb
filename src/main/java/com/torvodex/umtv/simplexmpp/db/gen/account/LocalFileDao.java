/*
 * Maps LocalFile entities to rows of the LOCAL_FILE table for greenDAO's AbstractDao. bindValues
 * writes the entity's eleven fields into statement parameters 1 to 11 in column order. readKey and
 * the two readEntity methods read the same columns from a cursor starting at an offset. The column
 * order in createTable, the Properties ordinals, the bind indexes and the cursor offsets have to
 * match, so a schema change touches all of them. New rows get their _id from SQLite, and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.LocalFile;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "LOCAL_FILE".
 */
public class LocalFileDao extends AbstractDao<LocalFile, Long> {

    /**
     * createTable and dropTable spell this name out literally rather than using the constant, so
     * the three must be kept equal by hand.
     */
    public static final String TABLENAME = "LOCAL_FILE";

    /**
     * Properties of entity LocalFile, with their column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position: bind parameter = ordinal + 1 and cursor column =
         * offset + ordinal. Id is the only key property, and it lives in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        /**
         * fileSize is a Long object rather than a primitive, so its column allows NULL and every
         * bind and read of it checks for null.
         */
        public final static Property FileSize = new Property(3, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        /**
         * The two int properties, handlerType and srcType, map to the only NOT NULL columns apart
         * from the key.
         */
        public final static Property HandlerType = new Property(5, int.class, "handlerType", false, "HANDLER_TYPE");
        public final static Property LoaclPath = new Property(6, String.class, "loaclPath", false, "LOACL_PATH");
        public final static Property UrlPatch = new Property(7, String.class, "urlPatch", false, "URL_PATCH");
        public final static Property SrcType = new Property(8, int.class, "srcType", false, "SRC_TYPE");
        public final static Property RelationId = new Property(9, String.class, "relationId", false, "RELATION_ID");
        public final static Property FromOrToDetail = new Property(10, String.class, "fromOrToDetail", false, "FROM_OR_TO_DETAIL");
    }


    /**
     * Constructor without a session; the base class takes column and statement details from
     * config.
     */
    public LocalFileDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session-bound variant that passes the session on to the base class.
     */
    public LocalFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of causing an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The order of columns here defines the ordinals used in binding and reading. The
        // AUTOINCREMENT _id gives each row inserted with a NULL id a new id that is not reused
        // from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_ID\" TEXT," + // 1: fileId
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"FILE_SIZE\" INTEGER," + // 3: fileSize
                "\"TIME\" TEXT," + // 4: time
                "\"HANDLER_TYPE\" INTEGER NOT NULL ," + // 5: handlerType
                "\"LOACL_PATH\" TEXT," + // 6: loaclPath
                "\"URL_PATCH\" TEXT," + // 7: urlPatch
                "\"SRC_TYPE\" INTEGER NOT NULL ," + // 8: srcType
                "\"RELATION_ID\" TEXT," + // 9: relationId
                "\"FROM_OR_TO_DETAIL\" TEXT);"); // 10: fromOrToDetail
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_FILE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalFile entity) {
        // Clearing resets every parameter to NULL before reuse. The skipped binds for null fields
        // depend on this; otherwise they would carry over the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the _id on insert and
        // updateKeyAfterInsert stores it.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        // A null fileSize leaves parameter 4 NULL; a size of 2048 is bound as 2048 to parameter 4.
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(4, fileSize.longValue());
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        // Primitive getters cannot be null, so the NOT NULL columns are bound without a check.
        stmt.bindLong(6, entity.getHandlerType());

        String loaclPath = entity.getLoaclPath();
        if (loaclPath != null) {
            stmt.bindString(7, loaclPath);
        }

        String urlPatch = entity.getUrlPatch();
        if (urlPatch != null) {
            stmt.bindString(8, urlPatch);
        }
        stmt.bindLong(9, entity.getSrcType());

        String relationId = entity.getRelationId();
        if (relationId != null) {
            stmt.bindString(10, relationId);
        }

        String fromOrToDetail = entity.getFromOrToDetail();
        if (fromOrToDetail != null) {
            stmt.bindString(11, fromOrToDetail);
        }
    }

    /**
     * Binds the same values to the same indexes as the DatabaseStatement overload, but on a raw
     * Android SQLiteStatement; change both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalFile entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(4, fileSize);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        stmt.bindLong(6, entity.getHandlerType());

        String loaclPath = entity.getLoaclPath();
        if (loaclPath != null) {
            stmt.bindString(7, loaclPath);
        }

        String urlPatch = entity.getUrlPatch();
        if (urlPatch != null) {
            stmt.bindString(8, urlPatch);
        }
        stmt.bindLong(9, entity.getSrcType());

        String relationId = entity.getRelationId();
        if (relationId != null) {
            stmt.bindString(10, relationId);
        }

        String fromOrToDetail = entity.getFromOrToDetail();
        if (fromOrToDetail != null) {
            stmt.bindString(11, fromOrToDetail);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at the given offset, which allows this table's columns to sit
        // anywhere in a joined cursor. A NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalFile readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through the all-fields constructor, whose argument order follows
        // the columns. With offset 2, for example, fileSize comes from cursor column 5 and
        // fromOrToDetail from column 12. Nullable columns go through isNull so that SQL NULL
        // becomes Java null.
        LocalFile entity = new LocalFile(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // fileSize
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
                cursor.getInt(offset + 5), // handlerType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // loaclPath
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // urlPatch
                cursor.getInt(offset + 8), // srcType
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // relationId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // fromOrToDetail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalFile entity, int offset) {
        // Overwrites an existing entity's fields in place with the same offsets as the
        // constructor-based readEntity; both must cover the same columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The isNull check keeps an unknown size as null instead of turning it into a number.
        entity.setFileSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHandlerType(cursor.getInt(offset + 5));
        entity.setLoaclPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrlPatch(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSrcType(cursor.getInt(offset + 8));
        entity.setRelationId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFromOrToDetail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LocalFile entity, long rowId) {
        // Stores the id SQLite reported for the insert, so the entity now has a key and later
        // updates and deletes hit this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalFile entity) {
        // Gives null both for a null entity and for an entity that has not been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LocalFile entity) {
        // The entity must be non-null here, since getId is called on it directly. The result is
        // true once an id was set by the caller or written back after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, marking LocalFile as writable through setters, which the in-place
        // readEntity uses.
        return true;
    }
    
}
