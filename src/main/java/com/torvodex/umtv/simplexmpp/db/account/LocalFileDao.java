/*
 * Maps LocalFile objects to rows of the LOCAL_FILE SQLite table for the greenDAO base class, which
 * calls these methods during inserts, updates, queries and key handling. createTable and dropTable
 * manage the schema. The two bindValues overloads copy an entity's eleven fields into a prepared
 * statement, and the two readEntity forms copy a cursor row back into a new or existing object.
 * All of them depend on one shared column order: the property with ordinal n is bound at statement
 * parameter n+1 and read from cursor column offset+n. After an insert, updateKeyAfterInsert writes
 * the SQLite row id back into the object, so getKey and hasKey then see it.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "LOCAL_FILE".
 */
public class LocalFileDao extends AbstractDao<LocalFile, Long> {

    /**
     * Plain table name; createTable and dropTable write the same name inside double quotes in
     * their SQL.
     */
    public static final String TABLENAME = "LOCAL_FILE";

    /**
     * Properties of entity LocalFile.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 give each column's position in the CREATE TABLE list, in the bind order
         * and in cursor reads. Id is the only property flagged as primary key, and it maps to the
         * _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(3, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        /**
         * HandlerType and SrcType are primitive int and their columns are NOT NULL, so neither
         * value can be null when written or read.
         */
        public final static Property HandlerType = new Property(5, int.class, "handlerType", false, "HANDLER_TYPE");
        public final static Property LoaclPath = new Property(6, String.class, "loaclPath", false, "LOACL_PATH");
        public final static Property UrlPatch = new Property(7, String.class, "urlPatch", false, "URL_PATCH");
        public final static Property SrcType = new Property(8, int.class, "srcType", false, "SRC_TYPE");
        public final static Property RelationId = new Property(9, String.class, "relationId", false, "RELATION_ID");
        public final static Property FromOrToDetail = new Property(10, String.class, "fromOrToDetail", false, "FROM_OR_TO_DETAIL");
    }


    public LocalFileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form passes the owning session to the base class along with the table config.
     */
    public LocalFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Example: with ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "LOCAL_FILE",
        // so running it on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals, the bind indexes and the
        // readEntity offsets. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite picks the
        // id itself whenever an insert leaves it NULL.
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
        // With ifExists false, dropping a table that does not exist makes execSQL raise an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_FILE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalFile entity) {
        // The base class can reuse one prepared statement for many entities. Clearing first makes
        // every parameter skipped below act as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id stays unbound, so on insert SQLite assigns the row id. For example, a new
        // LocalFile with a null id gets id 1 in a table that has never held rows.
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
        // Primitive fields are bound without a null check. Parameter 6 is handlerType's ordinal 5
        // plus one.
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
    protected final void bindValues(SQLiteStatement stmt, LocalFile entity) {
        // Same bindings as the DatabaseStatement overload, used on the Android SQLiteStatement
        // path. Both overloads must change together when a column is added or moved.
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
        // Reads only the key column at the given offset; the isNull check keeps a NULL key as null
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalFile readEntity(Cursor cursor, int offset) {
        // Arguments follow the LocalFile constructor's parameter order, which must equal the
        // column order. The offset shifts every read: with offset 3, handlerType comes from column
        // 8 and fromOrToDetail from column 13.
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
        // Refreshes an existing object in place with the same column mapping. Every field is
        // overwritten, including id, and NULL columns set the boxed fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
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
        // rowId is the value SQLite assigned to the new row. Storing it makes hasKey true and lets
        // later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalFile entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(LocalFile entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class modify loaded objects, for example writing the new
        // key into them after an insert.
        return true;
    }
    
}
