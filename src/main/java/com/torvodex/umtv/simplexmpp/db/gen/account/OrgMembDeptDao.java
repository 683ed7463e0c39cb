/*
 * Maps OrgMembDept objects to rows of the ORG_MEMB_DEPT SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long id in "_id". createTable and dropTable manage the schema.
 * bindValues fills statement parameters 1 to 11 from an entity, and readKey and readEntity rebuild
 * one from a cursor row starting at a column offset. updateKeyAfterInsert writes the assigned row
 * id back. Six primitive fields map to NOT NULL INTEGER columns and are read and written without
 * null checks, while the four String fields and the id are nullable and checked each time.
 * Property ordinals, column order, bind indexes and cursor offsets must stay in step.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class OrgMembDeptDao extends AbstractDao<OrgMembDept, Long> {

    /**
     * Same name as the quoted table name in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "ORG_MEMB_DEPT";

    /**
     * Properties of entity OrgMembDept.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is a nullable Long and the primary key. It maps to "_id", and its ordinal 0
         * matches cursor offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties typed long or int are primitives, which is why their columns are declared
         * INTEGER NOT NULL.
         */
        public final static Property MemberId = new Property(1, long.class, "memberId", false, "MEMBER_ID");
        public final static Property ProfileId = new Property(2, long.class, "profileId", false, "PROFILE_ID");
        public final static Property DepartmentId = new Property(3, long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property MemberDeptId = new Property(4, long.class, "memberDeptId", false, "MEMBER_DEPT_ID");
        public final static Property OrgId = new Property(5, long.class, "orgId", false, "ORG_ID");
        /**
         * weight is an int, stored in an INTEGER column and read back with getInt.
         */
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

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The six primitive columns are NOT NULL, and inserts satisfy this because bindValues
        // always binds them. The four TEXT columns accept NULL.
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

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_MEMB_DEPT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgMembDept entity) {
        // Cleared first so that a null String field left unbound goes in as SQL NULL instead of a
        // value from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id goes in as NULL, letting SQLite assign the rowid on insert.
            stmt.bindLong(1, id.longValue());
        }
        // Primitives cannot be null, so they are bound without checks. getWeight's int widens to
        // long for bindLong.
        stmt.bindLong(2, entity.getMemberId());
        stmt.bindLong(3, entity.getProfileId());
        stmt.bindLong(4, entity.getDepartmentId());
        stmt.bindLong(5, entity.getMemberDeptId());
        stmt.bindLong(6, entity.getOrgId());
        stmt.bindLong(7, entity.getWeight());

        String dutyName = entity.getDutyName();
        if (dutyName != null) {
            // The index is the ordinal plus one: dutyName has ordinal 7 and binds at 8. The last
            // String, classId, binds at 11.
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
        // Same bindings as the DatabaseStatement overload above; keep both identical.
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
        // The key sits at the first column of this entity in the cursor, offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public OrgMembDept readEntity(Cursor cursor, int offset) {
        // Primitive columns are read directly with getLong or getInt, and only id and the Strings
        // are checked with isNull. With offset 2, memberId comes from column 3, weight from column
        // 8 and classId from column 12.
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

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, OrgMembDept entity, int offset) {
        // Fills an existing entity in place, with the same column mapping as the constructor form
        // above.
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

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(OrgMembDept entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; storing it makes hasKey true and lets
        // later updates target that row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(OrgMembDept entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrgMembDept entity) {
        // Needs a non-null entity; an id that is still null means no key has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates for this entity type.
        return true;
    }

}
