/*
 * Persists MoosSchoolInfo objects in the MOOS_SCHOOL_INFO table through greenDAO's AbstractDao,
 * using a Long primary key. Writing goes through bindValues, which places field ordinal n in
 * statement parameter n+1. Reading goes through readEntity or readKey, which take column offset+n
 * from the cursor's current row. Once an insert finishes, updateKeyAfterInsert writes the assigned
 * row id into the entity. Every method depends on the nine ordinals in Properties, so they must
 * change in step.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class MoosSchoolInfoDao extends AbstractDao<MoosSchoolInfo, Long> {

    public static final String TABLENAME = "MOOS_SCHOOL_INFO";

    /**
     * Ordinals run from 0 for Id to 8 for LiveServiceStatus. Id is the only key property, and it
     * maps to _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrgId = new Property(1, String.class, "orgId", false, "ORG_ID");
        public final static Property SchoolId = new Property(2, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Introduction = new Property(5, String.class, "introduction", false, "INTRODUCTION");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
        public final static Property ImageUrl = new Property(7, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LiveServiceStatus = new Property(8, String.class, "liveServiceStatus", false, "LIVE_SERVICE_STATUS");
    }


    public MoosSchoolInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MoosSchoolInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is false, the CREATE fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // When _id is NULL on insert, SQLite generates it, and AUTOINCREMENT stops ids of deleted
        // rows from being handed out again. The remaining eight columns are nullable TEXT, in
        // ordinal order.
        db.execSQL("CREATE TABLE " + constraint + "\"MOOS_SCHOOL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORG_ID\" TEXT," + // 1: orgId
                "\"SCHOOL_ID\" TEXT," + // 2: schoolId
                "\"NAME\" TEXT," + // 3: name
                "\"TYPE\" TEXT," + // 4: type
                "\"INTRODUCTION\" TEXT," + // 5: introduction
                "\"STATUS\" TEXT," + // 6: status
                "\"IMAGE_URL\" TEXT," + // 7: imageUrl
                "\"LIVE_SERVICE_STATUS\" TEXT);"); // 8: liveServiceStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // When ifExists is true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOOS_SCHOOL_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds ordinal n to parameter n+1, since statement parameters count from 1; imageUrl, ordinal
     * 7, becomes parameter 8.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MoosSchoolInfo entity) {
        // Without this reset, a reused statement would still hold values from the last bound
        // school for every field that is null here, since null fields are never bound below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound inserts NULL, so SQLite assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(2, orgId);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(3, schoolId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(6, introduction);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }
 
        String liveServiceStatus = entity.getLiveServiceStatus();
        if (liveServiceStatus != null) {
            stmt.bindString(9, liveServiceStatus);
        }
    }

    /**
     * Mirror of the overload above for android.database.sqlite.SQLiteStatement. Any change to one
     * must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoosSchoolInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(2, orgId);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(3, schoolId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(6, introduction);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }
 
        String liveServiceStatus = entity.getLiveServiceStatus();
        if (liveServiceStatus != null) {
            stmt.bindString(9, liveServiceStatus);
        }
    }

    /**
     * Reads only the _id column at offset, turning NULL into null instead of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MoosSchoolInfo readEntity(Cursor cursor, int offset) {
        // Each field comes from column offset plus its ordinal. At offset 0, name is column 3 and
        // liveServiceStatus is column 8; at offset 2, they shift to 5 and 10.
        MoosSchoolInfo entity = new MoosSchoolInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // schoolId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // introduction
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // liveServiceStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MoosSchoolInfo entity, int offset) {
        // Writes into an existing object, so a NULL column clears the matching field to null
        // rather than leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSchoolId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIntroduction(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLiveServiceStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MoosSchoolInfo entity, long rowId) {
        // rowId is the id SQLite gave the new row. Setting it lets later calls that look up by key
        // find this entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MoosSchoolInfo entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MoosSchoolInfo entity) {
        // False for an entity that has not been inserted and has no id assigned. A null entity
        // throws.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true matches the other methods here that set fields on existing entities.
        return true;
    }
    
}
