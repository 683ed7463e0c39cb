/*
 * Maps CloudFile objects to rows of the CLOUD_FILE table for greenDAO: the class builds and drops
 * the table, writes an entity's eight fields into prepared insert or update statements, and
 * rebuilds entities from query cursors. Property ordinals, column order in the CREATE statement,
 * bind positions and cursor offsets all follow the same order, id through dirType. The inherited
 * AbstractDao drives these methods: bindValues before executing a statement, updateKeyAfterInsert
 * after an insert, and readKey or readEntity when loading rows.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.CloudFile;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CLOUD_FILE".
 */
public class CloudFileDao extends AbstractDao<CloudFile, Long> {

    /**
     * Table name used by the SQL below; it must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "CLOUD_FILE";

    /**
     * Properties of entity CloudFile.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which is also the cursor offset used in
         * readEntity and, plus one, the bind position used in bindValues; only Id is flagged as
         * the primary key and maps to the "_id" column.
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
        // With ifNotExists false the statement has no guard, so creating over an existing
        // CLOUD_FILE table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudFile entity) {
        // Clearing first matters because greenDAO reuses statements: a field that is null now is
        // skipped below, and without the clear it would keep the value bound for the previous
        // entity instead of becoming NULL.
        stmt.clearBindings();

        // When id is null, position 1 stays unbound and is written as NULL, which lets SQLite
        // assign the next AUTOINCREMENT value for _id on insert.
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

    /**
     * Same binding as the DatabaseStatement overload above, for a raw Android SQLiteStatement; the
     * two must stay in step, field for field and position for position.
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
        // Offset is where this entity's columns begin in the cursor; for example, with offset 3
        // the key is read from column 3 and dirType from column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CloudFile readEntity(Cursor cursor, int offset) {
        // Arguments follow column order and must match the CloudFile constructor's parameter
        // order; a NULL column becomes null, not 0 or an empty string.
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

    @Override
    public void readEntity(Cursor cursor, CloudFile entity, int offset) {
        // Overwrites every field of an existing instance in place, including setting fields to
        // null, so the object fully reflects the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPossessType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrgId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDirType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(CloudFile entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, so the insert's rowId is the new key; storing it
        // lets later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CloudFile entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CloudFile entity) {
        // Unlike getKey, there is no null check here, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update operations on this entity type.
        return true;
    }

}
