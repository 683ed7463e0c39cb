/*
 * Maps MoosClassInfo entities to rows of the MOOS_CLASS_INFO table for greenDAO's AbstractDao.
 * bindValues fills statement parameters 1 to 6 in column order, and readKey and readEntity read
 * the same six columns back from a cursor starting at an offset. updateKeyAfterInsert stores the
 * row id SQLite assigns. The ordering in createTable, Properties, the bind indexes and the cursor
 * offsets must stay aligned.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "MOOS_CLASS_INFO".
 */
public class MoosClassInfoDao extends AbstractDao<MoosClassInfo, Long> {

    /**
     * createTable and dropTable repeat this name as a literal rather than using the constant.
     */
    public static final String TABLENAME = "MOOS_CLASS_INFO";

    /**
     * Properties of entity MoosClassInfo, with their column names.
     */
    public static class Properties {
        /**
         * Ordinal = column position, so bind parameter = ordinal + 1 and cursor column = offset +
         * ordinal. Id, in "_id", is the only key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SchoolId = new Property(1, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(2, String.class, "classId", false, "CLASS_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * count is the only primitive besides the key's ordinal slot, so its column is NOT NULL
         * and it is always bound.
         */
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property AbbrName = new Property(5, String.class, "abbrName", false, "ABBR_NAME");
    }


    /**
     * Constructor without a session; config supplies the column and statement details.
     */
    public MoosClassInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session-bound variant that passes the session to the base class.
     */
    public MoosClassInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is skipped rather than causing an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order defines the ordinals. The AUTOINCREMENT _id hands out ids that are
        // never reused from deleted rows.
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
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOOS_CLASS_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MoosClassInfo entity) {
        // Resets all parameters to NULL so that a null field skipped below does not keep the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, letting SQLite assign the _id that
        // updateKeyAfterInsert stores.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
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

    /**
     * Binds the same values to the same indexes as the DatabaseStatement overload, for a raw
     * Android SQLiteStatement; keep the two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoosClassInfo entity) {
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
        // Reads only the key column at the offset, which can be nonzero when this table's columns
        // follow others in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MoosClassInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor in column order. With offset 4,
        // count is read from cursor column 8 and abbrName from column 9. Nullable text columns are
        // checked with isNull first.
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
        // Refreshes an existing entity in place with the same offsets as the constructor-based
        // readEntity.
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
        // Writes the id SQLite reported for the insert into the entity, so later updates and
        // deletes find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MoosClassInfo entity) {
        // Gives null for a null entity as well as for one that has not been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MoosClassInfo entity) {
        // The entity must be non-null, since getId is called on it directly.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, marking MoosClassInfo as writable through setters, as the in-place
        // readEntity requires.
        return true;
    }
    
}
