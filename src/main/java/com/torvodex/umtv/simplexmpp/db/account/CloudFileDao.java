/*
 * Maps CloudFile objects to rows of the CLOUD_FILE table and back, as a greenDAO AbstractDao keyed
 * by a Long id. The column ordinals in Properties, the column order in createTable, the 1-based
 * bind indexes in both bindValues overloads and the cursor offsets in both readEntity methods all
 * follow the same 0–7 sequence, so changing one means changing all of them. When writing, null
 * fields are left unbound after clearBindings and so are stored as SQL NULL. When reading, NULL
 * columns come back as null fields. After an insert, the new row id is copied into the entity, so
 * later updates and deletes can find the row.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CLOUD_FILE".
 */
public class CloudFileDao extends AbstractDao<CloudFile, Long> {

    /**
     * Table name used in the DDL below. It must match the name quoted in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "CLOUD_FILE";

    /**
     * Properties of entity CloudFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and the fourth marks the primary key, so only
         * Id, stored as "_id", is the key. Ordinal n is read at cursor offset+n and bound at
         * statement index n+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(3, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property UpdateTime = new Property(4, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property PossessType = new Property(5, String.class, "possessType", false, "POSSESS_TYPE");
        public final static Property OrgId = new Property(6, String.class, "orgId", false, "ORG_ID");
        public final static Property DirType = new Property(7, String.class, "dirType", false, "DIR_TYPE");
    }


    public CloudFileDao(DaoConfig config) {
        super(config);
    }

    public CloudFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing. With false, SQLite reports an error
        // for an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on "_id" means a row inserted with no id bound gets a new rowid that is
        // never reused. That rowid later reaches updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_ID\" TEXT," + // 1: fileId
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"FILE_SIZE\" INTEGER," + // 3: fileSize
                "\"UPDATE_TIME\" TEXT," + // 4: updateTime
                "\"POSSESS_TYPE\" TEXT," + // 5: possessType
                "\"ORG_ID\" TEXT," + // 6: orgId
                "\"DIR_TYPE\" TEXT);"); // 7: dirType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudFile entity) {
        // A statement can be bound again for a different entity. Clearing first resets every
        // parameter to NULL, so a null field here cannot carry over the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound (NULL), which lets SQLite assign a fresh rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            // Bind index is the property ordinal plus one. For example, fileId has ordinal 1 and
            // binds at index 2, and dirType has ordinal 7 and binds at index 8.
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
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
 
        String possessType = entity.getPossessType();
        if (possessType != null) {
            stmt.bindString(6, possessType);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(7, orgId);
        }
 
        String dirType = entity.getDirType();
        if (dirType != null) {
            stmt.bindString(8, dirType);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. The two
     * bodies must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CloudFile entity) {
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
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
 
        String possessType = entity.getPossessType();
        if (possessType != null) {
            stmt.bindString(6, possessType);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(7, orgId);
        }
 
        String dirType = entity.getDirType();
        if (dirType != null) {
            stmt.bindString(8, dirType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0. offset lets the entity's columns start later in a wider
        // cursor, for example offset 3 reads the id from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CloudFile readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL becomes a null field instead of the
        // default that getLong or getString would give. Arguments are passed in column order 0–7.
        CloudFile entity = new CloudFile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // fileSize
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updateTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // possessType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // orgId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // dirType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CloudFile entity, int offset) {
        // Refreshes an existing instance in place, with the same offsets and null handling as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPossessType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrgId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDirType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CloudFile entity, long rowId) {
        // Stores the rowid that SQLite assigned, so the entity now has a key. For example, an
        // entity inserted with a null id and given rowid 42 now returns 42 from getId.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CloudFile entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CloudFile entity) {
        // An entity whose id is still null counts as having no key, for example one that has not
        // been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations on CLOUD_FILE entities through this DAO.
        return true;
    }
    
}
