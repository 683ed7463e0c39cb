/*
 * Maps DepartmentInfo objects to rows of the DEPARTMENT_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. Four places describe the same fourteen-column layout: the
 * Properties ordinals, the column order in createTable, the 1-based parameter indices in both
 * bindValues overloads, and the cursor offsets in readEntity. A column added, removed or moved
 * must change in all four together. On insert the entity is bound through bindValues, and a
 * missing id comes back through updateKeyAfterInsert. On load entities are built by readEntity,
 * and readKey reads the id.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "DEPARTMENT_INFO".
*/
public class DepartmentInfoDao extends AbstractDao<DepartmentInfo, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DEPARTMENT_INFO";

    /**
     * Properties of entity DepartmentInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal fixes both positions: bind index is ordinal + 1 and cursor index is offset +
         * ordinal, so DepartmentId (ordinal 2) binds at 3 and reads at offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DepartmentName = new Property(1, String.class, "departmentName", false, "DEPARTMENT_NAME");
        /**
         * Primitive types such as long and int pair with NOT NULL columns, while Long, Integer and
         * String pair with columns that may hold NULL.
         */
        public final static Property DepartmentId = new Property(2, long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property OrgId = new Property(3, long.class, "orgId", false, "ORG_ID");
        public final static Property ParentId = new Property(4, long.class, "parentId", false, "PARENT_ID");
        public final static Property Weight = new Property(5, int.class, "weight", false, "WEIGHT");
        /**
         * Type is the only numeric field besides the id that is boxed, so it is the only other
         * numeric column written and read with a null check.
         */
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property Count = new Property(7, int.class, "count", false, "COUNT");
        public final static Property ClickTime = new Property(8, long.class, "clickTime", false, "CLICK_TIME");
        public final static Property MoosFlag = new Property(9, int.class, "moosFlag", false, "MOOS_FLAG");
        public final static Property Logo = new Property(10, String.class, "logo", false, "LOGO");
        public final static Property SchoolId = new Property(11, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(12, String.class, "classId", false, "CLASS_ID");
        public final static Property MemeberId = new Property(13, String.class, "memeberId", false, "MEMEBER_ID");
    };


    public DepartmentInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DepartmentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of making execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, inserting NULL there makes SQLite pick
        // the row id itself.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPARTMENT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEPARTMENT_NAME\" TEXT," + // 1: departmentName
                "\"DEPARTMENT_ID\" INTEGER NOT NULL ," + // 2: departmentId
                "\"ORG_ID\" INTEGER NOT NULL ," + // 3: orgId
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 4: parentId
                "\"WEIGHT\" INTEGER NOT NULL ," + // 5: weight
                "\"TYPE\" INTEGER," + // 6: type
                "\"COUNT\" INTEGER NOT NULL ," + // 7: count
                "\"CLICK_TIME\" INTEGER NOT NULL ," + // 8: clickTime
                "\"MOOS_FLAG\" INTEGER NOT NULL ," + // 9: moosFlag
                "\"LOGO\" TEXT," + // 10: logo
                "\"SCHOOL_ID\" TEXT," + // 11: schoolId
                "\"CLASS_ID\" TEXT," + // 12: classId
                "\"MEMEBER_ID\" TEXT);"); // 13: memeberId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPARTMENT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DepartmentInfo entity) {
        // Clearing resets every parameter to NULL, which is the value a skipped null field must
        // store. Without it, a reused statement would keep the previous entity's value at that
        // index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unset id leaves parameter 1 NULL so the table assigns the key; a set id writes
            // that exact _id.
            stmt.bindLong(1, id);
        }
 
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(2, departmentName);
        }
        // Primitive getters cannot return null, so parameters 3 to 6 are always bound; the int
        // weight widens to long for bindLong.
        stmt.bindLong(3, entity.getDepartmentId());
        stmt.bindLong(4, entity.getOrgId());
        stmt.bindLong(5, entity.getParentId());
        stmt.bindLong(6, entity.getWeight());
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is unboxed only after the null check, so a null type leaves parameter 7
            // NULL instead of throwing.
            stmt.bindLong(7, type);
        }
        stmt.bindLong(8, entity.getCount());
        stmt.bindLong(9, entity.getClickTime());
        stmt.bindLong(10, entity.getMoosFlag());
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(11, logo);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(12, schoolId);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(13, classId);
        }
 
        String memeberId = entity.getMemeberId();
        if (memeberId != null) {
            stmt.bindString(14, memeberId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DepartmentInfo entity) {
        // Binds the same values at the same indices as the DatabaseStatement overload, but on
        // Android's SQLiteStatement. Any change to one overload must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(2, departmentName);
        }
        stmt.bindLong(3, entity.getDepartmentId());
        stmt.bindLong(4, entity.getOrgId());
        stmt.bindLong(5, entity.getParentId());
        stmt.bindLong(6, entity.getWeight());
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }
        stmt.bindLong(8, entity.getCount());
        stmt.bindLong(9, entity.getClickTime());
        stmt.bindLong(10, entity.getMoosFlag());
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(11, logo);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(12, schoolId);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(13, classId);
        }
 
        String memeberId = entity.getMemeberId();
        if (memeberId != null) {
            stmt.bindString(14, memeberId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first keeps a NULL id as null rather than reading it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DepartmentInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 through offset + 13 in property order; a query that selects
        // other columns first passes their count as offset. With offset 3, for example,
        // departmentName comes from column 4. NOT NULL columns are read without an isNull check.
        DepartmentInfo entity = new DepartmentInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // departmentName
            cursor.getLong(offset + 2), // departmentId
            cursor.getLong(offset + 3), // orgId
            cursor.getLong(offset + 4), // parentId
            cursor.getInt(offset + 5), // weight
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // count
            cursor.getLong(offset + 8), // clickTime
            cursor.getInt(offset + 9), // moosFlag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // logo
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // schoolId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // classId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // memeberId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DepartmentInfo entity, int offset) {
        // Overwrites an existing instance using the same column positions as the constructor form
        // above, so the two must list columns identically.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDepartmentName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDepartmentId(cursor.getLong(offset + 2));
        entity.setOrgId(cursor.getLong(offset + 3));
        entity.setParentId(cursor.getLong(offset + 4));
        entity.setWeight(cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCount(cursor.getInt(offset + 7));
        entity.setClickTime(cursor.getLong(offset + 8));
        entity.setMoosFlag(cursor.getInt(offset + 9));
        entity.setLogo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSchoolId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setClassId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMemeberId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DepartmentInfo entity, long rowId) {
        // Writes the assigned row id back onto the entity, so getKey and hasKey see it after
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DepartmentInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DepartmentInfo entity) {
        // Unlike getKey this dereferences the entity, so null throws NullPointerException; an
        // entity never inserted and without an id gives false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class DepartmentInfo instances can be changed in place, as the
        // three-argument readEntity does through setters.
        return true;
    }
    
}
