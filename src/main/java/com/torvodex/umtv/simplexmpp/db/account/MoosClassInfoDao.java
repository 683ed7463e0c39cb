/*
 * Stores MoosClassInfo objects in the six-column MOOS_CLASS_INFO table, whose _id is
 * auto-incremented, on behalf of the greenDAO base class. Writes go through bindValues, which
 * binds property ordinal n at parameter n+1. Reads go through readEntity, which takes column
 * offset+n. createTable fixes that same order, so a change to any one of them must be made in all
 * of them. Count is the only primitive field and its column is NOT NULL; every other column may
 * hold NULL and round-trips as Java null.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "MOOS_CLASS_INFO".
 */
public class MoosClassInfoDao extends AbstractDao<MoosClassInfo, Long> {

    /**
     * Plain table name; the SQL below writes the same name inside double quotes.
     */
    public static final String TABLENAME = "MOOS_CLASS_INFO";

    /**
     * Properties of entity MoosClassInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 fix each column's position for table creation, binding and cursor reads;
         * only Id is marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SchoolId = new Property(1, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(2, String.class, "classId", false, "CLASS_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Count is a primitive int stored in a NOT NULL column, so it is always bound and read
         * without a null check.
         */
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property AbbrName = new Property(5, String.class, "abbrName", false, "ABBR_NAME");
    }


    public MoosClassInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form hands the owning session to the base class along with the table config.
     */
    public MoosClassInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so creating the table when it already exists is
        // skipped instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must stay in step with the Property ordinals, the bind indexes and the
        // readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"MOOS_CLASS_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHOOL_ID\" TEXT," + // 1: schoolId
                "\"CLASS_ID\" TEXT," + // 2: classId
                "\"NAME\" TEXT," + // 3: name
                "\"COUNT\" INTEGER NOT NULL ," + // 4: count
                "\"ABBR_NAME\" TEXT);"); // 5: abbrName
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error from
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOOS_CLASS_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MoosClassInfo entity) {
        // Clearing matters because a reused statement would otherwise keep the previous entity's
        // values wherever a field below is null and left unbound.
        stmt.clearBindings();
 
        // A null id is left unbound, so an insert lets SQLite's AUTOINCREMENT choose the id.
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
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Count goes to parameter 5, its ordinal 4 plus one, with no null check.
        stmt.bindLong(5, entity.getCount());
 
        String abbrName = entity.getAbbrName();
        if (abbrName != null) {
            stmt.bindString(6, abbrName);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoosClassInfo entity) {
        // Mirrors the DatabaseStatement overload for the Android SQLiteStatement path; keep both
        // in step.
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
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getCount());
 
        String abbrName = entity.getAbbrName();
        if (abbrName != null) {
            stmt.bindString(6, abbrName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column at the offset, turning a NULL key into null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MoosClassInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments are in column order. With offset 2, for example, count is read
        // from column 6 and abbrName from column 7.
        MoosClassInfo entity = new MoosClassInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // schoolId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // classId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // count
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // abbrName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MoosClassInfo entity, int offset) {
        // Overwrites every field of an existing object from the row, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchoolId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCount(cursor.getInt(offset + 4));
        entity.setAbbrName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MoosClassInfo entity, long rowId) {
        // Stores the row id SQLite assigned, so the object now has a key for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MoosClassInfo entity) {
        // A null entity and an entity without an id both yield null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MoosClassInfo entity) {
        // True once an id has been set by the caller or by an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write into loaded objects, such as setting the key
        // after an insert.
        return true;
    }
    
}
