/*
 * Persists MoosMemberInfo objects in the MOOS_MEMBER_INFO table for the greenDAO base class. The
 * table has ten columns: an auto-incremented _id and nine TEXT columns, none of them NOT NULL.
 * Every field is a nullable object, so each bind is conditional and each read checks for NULL
 * first. Writing binds property ordinal n at parameter n+1, and reading takes cursor column
 * offset+n. createTable, the two bindValues overloads and the two readEntity forms must therefore
 * keep one identical column order. After an insert the new row id is copied back into the object
 * by updateKeyAfterInsert, and getKey and hasKey read it from there.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "MOOS_MEMBER_INFO".
 */
public class MoosMemberInfoDao extends AbstractDao<MoosMemberInfo, Long> {

    /**
     * Plain table name; createTable and dropTable quote it in their SQL.
     */
    public static final String TABLENAME = "MOOS_MEMBER_INFO";

    /**
     * Properties of entity MoosMemberInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 set each column's position for table creation, binding and cursor reads.
         * Id is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SchoolId = new Property(1, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(2, String.class, "classId", false, "CLASS_ID");
        public final static Property ProfileId = new Property(3, String.class, "profileId", false, "PROFILE_ID");
        public final static Property ClassMemberId = new Property(4, String.class, "classMemberId", false, "CLASS_MEMBER_ID");
        public final static Property MemberId = new Property(5, String.class, "memberId", false, "MEMBER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        /**
         * PyName and PyjcName are ordinary nullable text columns at ordinals 7 and 8, bound at
         * parameters 8 and 9.
         */
        public final static Property PyName = new Property(7, String.class, "pyName", false, "PY_NAME");
        public final static Property PyjcName = new Property(8, String.class, "pyjcName", false, "PYJC_NAME");
        public final static Property Role = new Property(9, String.class, "role", false, "ROLE");
    }


    public MoosMemberInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form passes the owning session to the base class along with the table config.
     */
    public MoosMemberInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Example: ifNotExists true produces CREATE TABLE IF NOT EXISTS "MOOS_MEMBER_INFO", so a
        // repeat call leaves the existing table untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because no column here is NOT NULL, a row can hold NULL in any field except the id that
        // SQLite assigns. The order here must match the Property ordinals and the bind and read
        // positions.
        db.execSQL("CREATE TABLE " + constraint + "\"MOOS_MEMBER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHOOL_ID\" TEXT," + // 1: schoolId
                "\"CLASS_ID\" TEXT," + // 2: classId
                "\"PROFILE_ID\" TEXT," + // 3: profileId
                "\"CLASS_MEMBER_ID\" TEXT," + // 4: classMemberId
                "\"MEMBER_ID\" TEXT," + // 5: memberId
                "\"NAME\" TEXT," + // 6: name
                "\"PY_NAME\" TEXT," + // 7: pyName
                "\"PYJC_NAME\" TEXT," + // 8: pyjcName
                "\"ROLE\" TEXT);"); // 9: role
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that does not exist makes execSQL raise an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOOS_MEMBER_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MoosMemberInfo entity) {
        // The base class may reuse this statement across entities. Clearing first ensures every
        // field skipped below is written as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // Leaving a null id unbound makes SQLite assign the next AUTOINCREMENT value on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(2, schoolId);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(3, classId);
        }
 
        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(4, profileId);
        }
 
        String classMemberId = entity.getClassMemberId();
        if (classMemberId != null) {
            stmt.bindString(5, classMemberId);
        }
 
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(6, memberId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String pyName = entity.getPyName();
        if (pyName != null) {
            stmt.bindString(8, pyName);
        }
 
        String pyjcName = entity.getPyjcName();
        if (pyjcName != null) {
            stmt.bindString(9, pyjcName);
        }
 
        // Role is the last column: ordinal 9, parameter 10. A new column added after it would take
        // parameter 11 here and cursor column offset+10 in readEntity.
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(10, role);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoosMemberInfo entity) {
        // Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement path;
        // the two overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(2, schoolId);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(3, classId);
        }
 
        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(4, profileId);
        }
 
        String classMemberId = entity.getClassMemberId();
        if (classMemberId != null) {
            stmt.bindString(5, classMemberId);
        }
 
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(6, memberId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String pyName = entity.getPyName();
        if (pyName != null) {
            stmt.bindString(8, pyName);
        }
 
        String pyjcName = entity.getPyjcName();
        if (pyjcName != null) {
            stmt.bindString(9, pyjcName);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(10, role);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the offset; a NULL there comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MoosMemberInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the MoosMemberInfo constructor's order, which equals the column order.
        // With offset 4, for example, name is read from column 10 and role from column 13.
        MoosMemberInfo entity = new MoosMemberInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // schoolId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // classId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // profileId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // classMemberId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // memberId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pyName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pyjcName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // role
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MoosMemberInfo entity, int offset) {
        // Refreshes an existing object in place. Each field is overwritten, and any NULL column
        // sets the matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchoolId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProfileId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClassMemberId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMemberId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPyjcName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRole(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MoosMemberInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the object, so hasKey becomes true and later
        // updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MoosMemberInfo entity) {
        // Yields null for a null entity and for an entity that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MoosMemberInfo entity) {
        // True once an id exists, set by the caller or after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class modify loaded objects, for example writing the key
        // into them after an insert.
        return true;
    }
    
}
