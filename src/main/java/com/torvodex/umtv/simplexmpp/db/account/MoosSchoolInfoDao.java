/*
 * Maps MoosSchoolInfo objects to rows of the MOOS_SCHOOL_INFO SQLite table through greenDAO's
 * AbstractDao. Four things must stay aligned: the Properties ordinals, the column order in
 * createTable, the 1-based positions in bindValues and the cursor offsets in readEntity. Column i
 * is bind position i+1 when writing and cursor column offset+i when reading. AbstractDao calls
 * bindValues to write an entity and readEntity to build one from a row. After an insert it calls
 * updateKeyAfterInsert so the object carries the row id that SQLite assigned.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "MOOS_SCHOOL_INFO".
*/
public class MoosSchoolInfoDao extends AbstractDao<MoosSchoolInfo, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MOOS_SCHOOL_INFO";

    /**
     * Properties of entity MoosSchoolInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal, which must equal its position
         * in the CREATE TABLE list. Only Id is flagged as the primary key, and it maps to the _id
         * column.
         */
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
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL id makes SQLite pick
        // a new row id. Every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"MOOS_SCHOOL_INFO\" (" + //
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
        // Without ifExists, execSQL fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOOS_SCHOOL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MoosSchoolInfo entity) {
        // The compiled statement is reused across entities, and null fields are simply left
        // unbound below. Without this clear, a null field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite assigns the next row id on insert, and
        // updateKeyAfterInsert later copies that id back.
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
     * Same binding for the raw Android statement type. Both overloads must change together
     * whenever a column is added or reordered.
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL _id distinct from a stored 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MoosSchoolInfo readEntity(Cursor cursor, int offset) {
        // Reads nine consecutive columns starting at offset. With offset 2, orgId comes from
        // column 3 and liveServiceStatus from column 10. The argument order must match
        // MoosSchoolInfo's all-fields constructor.
        MoosSchoolInfo entity = new MoosSchoolInfo( //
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
        // Refreshes an existing instance in place using the same layout, and sets a field to null
        // where its column is NULL.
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
        // Writes the SQLite row id onto the entity so later updates or deletes of this object
        // target the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MoosSchoolInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MoosSchoolInfo entity) {
        // True once an id is present, whether set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that existing instances can be refreshed in place, which the setter-based
        // readEntity overload provides.
        return true;
    }
    
}
