/*
 * Maps OrgMembDept entities to rows of the ORG_MEMB_DEPT SQLite table through greenDAO's
 * AbstractDao, which calls the hooks here when it inserts, updates and loads. On the way in, an
 * entity goes through bindValues, which fills a prepared statement by 1-based column position. On
 * the way out, a cursor row goes through readEntity or readKey, which read each column at a
 * 0-based offset in the same column order. The Properties ordinals, the CREATE TABLE column order
 * and both directions must stay in step: id, five long ids, weight, then four nullable text
 * columns. After an insert, updateKeyAfterInsert writes the generated row id back into the entity.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "ORG_MEMB_DEPT".
*/
public class OrgMembDeptDao extends AbstractDao<OrgMembDept, Long> {

    /**
     * Must match the quoted table name used in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "ORG_MEMB_DEPT";

    /**
     * Properties of entity OrgMembDept.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks id as the key column "_id", and its boxed
         * Long type lets it be null before the first insert. Each ordinal equals the cursor offset
         * readEntity uses and is one less than the bind index bindValues uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The primitive types from here through Weight match NOT NULL columns, and the String
         * properties from DutyName on map to nullable TEXT columns.
         */
        public final static Property MemberId = new Property(1, long.class, "memberId", false, "MEMBER_ID");
        public final static Property ProfileId = new Property(2, long.class, "profileId", false, "PROFILE_ID");
        public final static Property DepartmentId = new Property(3, long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property MemberDeptId = new Property(4, long.class, "memberDeptId", false, "MEMBER_DEPT_ID");
        public final static Property OrgId = new Property(5, long.class, "orgId", false, "ORG_ID");
        public final static Property Weight = new Property(6, int.class, "weight", false, "WEIGHT");
        public final static Property DutyName = new Property(7, String.class, "dutyName", false, "DUTY_NAME");
        public final static Property DutyType = new Property(8, String.class, "dutyType", false, "DUTY_TYPE");
        public final static Property PathName = new Property(9, String.class, "pathName", false, "PATH_NAME");
        public final static Property ClassId = new Property(10, String.class, "classId", false, "CLASS_ID");
    }


    public OrgMembDeptDao(DaoConfig config) {
        super(config);
    }
    
    public OrgMembDeptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table. With false, SQLite reports an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign a fresh row id when the id parameter is bound
        // as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_MEMB_DEPT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MEMBER_ID\" INTEGER NOT NULL ," + // 1: memberId
                "\"PROFILE_ID\" INTEGER NOT NULL ," + // 2: profileId
                "\"DEPARTMENT_ID\" INTEGER NOT NULL ," + // 3: departmentId
                "\"MEMBER_DEPT_ID\" INTEGER NOT NULL ," + // 4: memberDeptId
                "\"ORG_ID\" INTEGER NOT NULL ," + // 5: orgId
                "\"WEIGHT\" INTEGER NOT NULL ," + // 6: weight
                "\"DUTY_NAME\" TEXT," + // 7: dutyName
                "\"DUTY_TYPE\" TEXT," + // 8: dutyType
                "\"PATH_NAME\" TEXT," + // 9: pathName
                "\"CLASS_ID\" TEXT);"); // 10: classId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_MEMB_DEPT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgMembDept entity) {
        // The statement is reused across entities, so clearing comes first. Any parameter left
        // unbound then stays NULL instead of keeping the previous entity's value, and that is how
        // a null id or null text field gets written.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite generates the key; an id that is already
        // set is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions are 1-based, so column ordinal n binds at index n+1; for example weight,
        // ordinal 6, binds at 7.
        stmt.bindLong(2, entity.getMemberId());
        stmt.bindLong(3, entity.getProfileId());
        stmt.bindLong(4, entity.getDepartmentId());
        stmt.bindLong(5, entity.getMemberDeptId());
        stmt.bindLong(6, entity.getOrgId());
        stmt.bindLong(7, entity.getWeight());
 
        String dutyName = entity.getDutyName();
        if (dutyName != null) {
            stmt.bindString(8, dutyName);
        }
 
        String dutyType = entity.getDutyType();
        if (dutyType != null) {
            stmt.bindString(9, dutyType);
        }
 
        String pathName = entity.getPathName();
        if (pathName != null) {
            stmt.bindString(10, pathName);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(11, classId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgMembDept entity) {
        // Performs the same binding as the DatabaseStatement variant, but on a raw Android
        // SQLiteStatement, so both must be changed together when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMemberId());
        stmt.bindLong(3, entity.getProfileId());
        stmt.bindLong(4, entity.getDepartmentId());
        stmt.bindLong(5, entity.getMemberDeptId());
        stmt.bindLong(6, entity.getOrgId());
        stmt.bindLong(7, entity.getWeight());
 
        String dutyName = entity.getDutyName();
        if (dutyName != null) {
            stmt.bindString(8, dutyName);
        }
 
        String dutyType = entity.getDutyType();
        if (dutyType != null) {
            stmt.bindString(9, dutyType);
        }
 
        String pathName = entity.getPathName();
        if (pathName != null) {
            stmt.bindString(10, pathName);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(11, classId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset, and a NULL _id yields null rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrgMembDept readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start partway into a row; with offset 5, for example, weight
        // is read from cursor column 11. Primitive columns are read directly because the schema
        // forbids NULL there, while text columns check isNull so they come back as null.
        OrgMembDept entity = new OrgMembDept(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // memberId
            cursor.getLong(offset + 2), // profileId
            cursor.getLong(offset + 3), // departmentId
            cursor.getLong(offset + 4), // memberDeptId
            cursor.getLong(offset + 5), // orgId
            cursor.getInt(offset + 6), // weight
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dutyName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // dutyType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pathName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // classId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrgMembDept entity, int offset) {
        // Refills an existing entity in place, using the same column order and null handling as
        // the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMemberId(cursor.getLong(offset + 1));
        entity.setProfileId(cursor.getLong(offset + 2));
        entity.setDepartmentId(cursor.getLong(offset + 3));
        entity.setMemberDeptId(cursor.getLong(offset + 4));
        entity.setOrgId(cursor.getLong(offset + 5));
        entity.setWeight(cursor.getInt(offset + 6));
        entity.setDutyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDutyType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPathName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClassId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrgMembDept entity, long rowId) {
        // Runs after an insert so the entity carries the row id SQLite generated, and the returned
        // value is used as the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrgMembDept entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OrgMembDept entity) {
        // Unlike getKey, this dereferences entity directly, so the entity passed in must be
        // non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run update operations for this entity type.
        return true;
    }
    
}
