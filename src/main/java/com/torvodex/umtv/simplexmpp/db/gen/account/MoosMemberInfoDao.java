/*
 * Maps MoosMemberInfo objects to rows of the MOOS_MEMBER_INFO table through greenDAO's
 * AbstractDao, keyed by a Long row id. The ordinals in Properties drive everything else.
 * createTable declares the columns in ordinal order, bindValues puts ordinal n into statement
 * parameter n+1, and readEntity reads column offset+n. After an insert, the base class passes the
 * new row id to updateKeyAfterInsert, which stores it back in the entity. To add or reorder a
 * field, change Properties, createTable, both bindValues overloads and both readEntity methods
 * together.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class MoosMemberInfoDao extends AbstractDao<MoosMemberInfo, Long> {

    public static final String TABLENAME = "MOOS_MEMBER_INFO";

    /**
     * Each Property gives the ordinal, Java type, field name, primary-key flag and column name.
     * Only Id is flagged as the key, and it is stored in the _id column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SchoolId = new Property(1, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(2, String.class, "classId", false, "CLASS_ID");
        public final static Property ProfileId = new Property(3, String.class, "profileId", false, "PROFILE_ID");
        public final static Property ClassMemberId = new Property(4, String.class, "classMemberId", false, "CLASS_MEMBER_ID");
        public final static Property MemberId = new Property(5, String.class, "memberId", false, "MEMBER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property PyName = new Property(7, String.class, "pyName", false, "PY_NAME");
        public final static Property PyjcName = new Property(8, String.class, "pyjcName", false, "PYJC_NAME");
        public final static Property Role = new Property(9, String.class, "role", false, "ROLE");
    }


    public MoosMemberInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MoosMemberInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists; with
        // false, execSQL fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id of INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite choose the id when NULL is
        // inserted, and it never reuses the id of a deleted row. Every other column is nullable
        // TEXT.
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
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOOS_MEMBER_INFO\"";
        db.execSQL(sql);
    }

    /**
     * SQLite parameters start at 1, so ordinal n is bound to parameter n+1; for example, schoolId
     * (ordinal 1) goes to parameter 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MoosMemberInfo entity) {
        // Clearing matters when the statement is reused. A field that is null on this entity is
        // skipped below, and without the clear it would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and is inserted as NULL, so SQLite picks the key. A new member
        // might get row 12, which updateKeyAfterInsert then copies into the entity.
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

    /**
     * Same binding for Android's own SQLiteStatement. The two overloads must stay identical, or
     * the stored rows would depend on which statement type the base class passes in.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoosMemberInfo entity) {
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

    /**
     * Returns null for a NULL _id rather than the 0 that getLong would give.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MoosMemberInfo readEntity(Cursor cursor, int offset) {
        // Column positions are offset plus ordinal. With offset 4, for example, when four other
        // columns come first in the row, schoolId is column 5 and role is column 13.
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
        // Overwrites every field of an existing entity, setting it to null where the column is
        // NULL. It reads the same positions as the constructor path above, so the two readers must
        // change together.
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
        // An entity inserted with a null id comes back holding the row id SQLite assigned, such as
        // 12, so getKey and hasKey see it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MoosMemberInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MoosMemberInfo entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Marks entities as mutable, which fits updateKeyAfterInsert and the second readEntity
        // writing into existing objects.
        return true;
    }
    
}
