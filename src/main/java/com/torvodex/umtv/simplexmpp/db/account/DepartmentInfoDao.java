/*
 * Maps DepartmentInfo objects to rows of the DEPARTMENT_INFO SQLite table through greenDAO's
 * AbstractDao, with a Long id as key. The static createTable and dropTable methods manage the
 * schema. The two bindValues overloads write an entity into a prepared statement, and the two
 * readEntity methods rebuild one from cursor columns. Column order is shared by four places: the
 * Properties ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor
 * offsets (ordinal). All four must change together. After an insert, updateKeyAfterInsert copies
 * the new row id back into the entity.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "DEPARTMENT_INFO".
*/
public class DepartmentInfoDao extends org.greenrobot.greendao.AbstractDao<DepartmentInfo, Long> {

    /**
     * Must match the quoted table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "DEPARTMENT_INFO";

    /**
     * Properties of entity DepartmentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name; Id is the only one flagged as key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DepartmentName = new Property(1, String.class, "departmentName", false, "DEPARTMENT_NAME");
        /**
         * Primitive Java types here correspond to NOT NULL columns, while Long, Integer and String
         * properties correspond to nullable ones.
         */
        public final static Property DepartmentId = new Property(2, long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property OrgId = new Property(3, long.class, "orgId", false, "ORG_ID");
        public final static Property ParentId = new Property(4, long.class, "parentId", false, "PARENT_ID");
        public final static Property Weight = new Property(5, int.class, "weight", false, "WEIGHT");
        /**
         * Type is the one boxed Integer among the int-like fields, so it alone can round-trip a
         * SQL NULL; the others always store a number.
         */
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property Count = new Property(7, int.class, "count", false, "COUNT");
        public final static Property ClickTime = new Property(8, long.class, "clickTime", false, "CLICK_TIME");
        public final static Property MoosFlag = new Property(9, int.class, "moosFlag", false, "MOOS_FLAG");
        public final static Property Logo = new Property(10, String.class, "logo", false, "LOGO");
        public final static Property SchoolId = new Property(11, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(12, String.class, "classId", false, "CLASS_ID");
        public final static Property MemeberId = new Property(13, String.class, "memeberId", false, "MEMEBER_ID");
    }


    public DepartmentInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DepartmentInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite hand out ids that are not reused after deletes; the
        // NOT NULL columns are exactly those bound unconditionally in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPARTMENT_INFO\" (" + //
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
        // With ifExists true a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPARTMENT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, DepartmentInfo entity) {
        // Statements are reused across entities and null fields skip their bind, so clearing first
        // keeps a previous entity's value from staying bound; a cleared parameter goes in as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the next row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(2, departmentName);
        }
        // Primitive fields are bound without a null check; int values are widened to long for
        // bindLong.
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
    protected final void bindValues(SQLiteStatement stmt, DepartmentInfo entity) {
        // Same binding as the DatabaseStatement overload, for Android's own SQLiteStatement; the
        // two must stay identical in index and null handling.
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first column of this entity's block, so offset plus 0 is read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DepartmentInfo readEntity(Cursor cursor, int offset) {
        // Offset lets this entity's 14 columns start anywhere in a wider row; with offset 3, id is
        // read from column 3 and memeberId from column 16.
        DepartmentInfo entity = new DepartmentInfo( //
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
        // Refills an existing entity in place with the same column mapping as the constructor
        // form, keeping nullable columns null.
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
        // Writing the new row id into the entity makes hasKey true afterwards, so later updates
        // and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DepartmentInfo entity) {
        // Tolerates a null entity and returns null; hasKey below has no such check and
        // dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DepartmentInfo entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entity objects can be changed in place, which
        // updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
    
}
