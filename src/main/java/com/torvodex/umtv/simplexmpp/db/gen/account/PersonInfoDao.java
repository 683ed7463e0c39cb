/*
 * Maps PersonInfo objects to rows of the PERSON_INFO SQLite table for the greenDAO framework,
 * which calls these methods when it inserts, loads and updates entities. The column order fixed by
 * Properties is shared by createTable, both bindValues methods and both readEntity methods. Column
 * ordinal n is SQL parameter n + 1 on write and cursor index offset + n on read, so all five must
 * change together. Object-typed fields map to nullable columns and are written only when non-null.
 * Primitive int and long fields map to NOT NULL INTEGER columns and are always written. The Long
 * id is the row key, and updateKeyAfterInsert fills it in after an insert.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "PERSON_INFO".
 */
public class PersonInfoDao extends AbstractDao<PersonInfo, Long> {

    /**
     * Matches the quoted table name used by createTable and dropTable, and the three must stay in
     * step.
     */
    public static final String TABLENAME = "PERSON_INFO";

    /**
     * Properties of entity PersonInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in createTable and readEntity. Only Id is
         * flagged as the primary key, and it is stored in the SQLite-conventional _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NameSortKey1 = new Property(1, String.class, "nameSortKey1", false, "NAME_SORT_KEY1");
        public final static Property NameSortKey2 = new Property(2, String.class, "nameSortKey2", false, "NAME_SORT_KEY2");
        public final static Property Hometown = new Property(3, String.class, "hometown", false, "HOMETOWN");
        public final static Property School = new Property(4, String.class, "school", false, "SCHOOL");
        /**
         * Primitive int properties such as this one correspond to NOT NULL columns. The Java type
         * must stay primitive for the unconditional binding in bindValues and the unchecked getInt
         * in readEntity to hold.
         */
        public final static Property Improved = new Property(5, int.class, "improved", false, "IMPROVED");
        public final static Property Invalid = new Property(6, int.class, "invalid", false, "INVALID");
        public final static Property Smobile = new Property(7, String.class, "smobile", false, "SMOBILE");
        public final static Property Moos = new Property(8, int.class, "moos", false, "MOOS");
        public final static Property Onlymoos = new Property(9, int.class, "onlymoos", false, "ONLYMOOS");
        public final static Property Jid = new Property(10, String.class, "jid", false, "JID");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
        /**
         * ProfileId is a primitive long rather than Long, so it is stored in a NOT NULL INTEGER
         * column and read back with getLong without a null check.
         */
        public final static Property ProfileId = new Property(12, long.class, "profileId", false, "PROFILE_ID");
        public final static Property HeadIconUrl = new Property(13, String.class, "headIconUrl", false, "HEAD_ICON_URL");
        public final static Property Name = new Property(14, String.class, "name", false, "NAME");
        public final static Property Birthday = new Property(15, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Sex = new Property(16, int.class, "sex", false, "SEX");
        public final static Property Address = new Property(17, String.class, "address", false, "ADDRESS");
        public final static Property Tel = new Property(18, String.class, "tel", false, "TEL");
        public final static Property Mobile = new Property(19, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(20, String.class, "email", false, "EMAIL");
        public final static Property Company = new Property(21, String.class, "company", false, "COMPANY");
        public final static Property QrCode = new Property(22, String.class, "qrCode", false, "QR_CODE");
        public final static Property ModifyFlag = new Property(23, int.class, "modifyFlag", false, "MODIFY_FLAG");
        public final static Property Actived = new Property(24, int.class, "actived", false, "ACTIVED");
    };


    /**
     * Creates the DAO without a session; config carries the table metadata greenDAO needs.
     */
    public PersonInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware constructor, used when the DAO is created as part of a DaoSession.
     */
    public PersonInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already holds the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns a rowid when no id
        // is bound, and it may reuse the id of a deleted highest row. The trailing number on each
        // line is the Property ordinal. The NOT NULL columns are exactly the primitive-typed
        // properties.
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME_SORT_KEY1\" TEXT," + // 1: nameSortKey1
                "\"NAME_SORT_KEY2\" TEXT," + // 2: nameSortKey2
                "\"HOMETOWN\" TEXT," + // 3: hometown
                "\"SCHOOL\" TEXT," + // 4: school
                "\"IMPROVED\" INTEGER NOT NULL ," + // 5: improved
                "\"INVALID\" INTEGER NOT NULL ," + // 6: invalid
                "\"SMOBILE\" TEXT," + // 7: smobile
                "\"MOOS\" INTEGER NOT NULL ," + // 8: moos
                "\"ONLYMOOS\" INTEGER NOT NULL ," + // 9: onlymoos
                "\"JID\" TEXT," + // 10: jid
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"PROFILE_ID\" INTEGER NOT NULL ," + // 12: profileId
                "\"HEAD_ICON_URL\" TEXT," + // 13: headIconUrl
                "\"NAME\" TEXT," + // 14: name
                "\"BIRTHDAY\" TEXT," + // 15: birthday
                "\"SEX\" INTEGER NOT NULL ," + // 16: sex
                "\"ADDRESS\" TEXT," + // 17: address
                "\"TEL\" TEXT," + // 18: tel
                "\"MOBILE\" TEXT," + // 19: mobile
                "\"EMAIL\" TEXT," + // 20: email
                "\"COMPANY\" TEXT," + // 21: company
                "\"QR_CODE\" TEXT," + // 22: qrCode
                "\"MODIFY_FLAG\" INTEGER NOT NULL ," + // 23: modifyFlag
                "\"ACTIVED\" INTEGER NOT NULL );"); // 24: actived
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Writes the entity into a prepared insert or update statement through greenDAO's database
     * abstraction. It must stay identical to the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonInfo entity) {
        // The statement is reused across entities, and a null field is skipped below. Without
        // clearing first, that parameter would keep the previous entity's value instead of being
        // NULL.
        stmt.clearBindings();
 
        // SQL parameters are 1-based, so a field with ordinal n goes to index n + 1; id, ordinal
        // 0, goes to index 1.
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which makes SQLite generate the key for the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(2, nameSortKey1);
        }
 
        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(3, nameSortKey2);
        }
 
        String hometown = entity.getHometown();
        if (hometown != null) {
            stmt.bindString(4, hometown);
        }
 
        String school = entity.getSchool();
        if (school != null) {
            stmt.bindString(5, school);
        }
        // Primitive fields are bound unconditionally because their columns are NOT NULL; improved,
        // ordinal 5, lands at index 6.
        stmt.bindLong(6, entity.getImproved());
        stmt.bindLong(7, entity.getInvalid());
 
        String smobile = entity.getSmobile();
        if (smobile != null) {
            stmt.bindString(8, smobile);
        }
        stmt.bindLong(9, entity.getMoos());
        stmt.bindLong(10, entity.getOnlymoos());
 
        // jid, ordinal 10, is bound at index 11 only when set; otherwise the column stores NULL.
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(11, jid);
        }
        stmt.bindLong(12, entity.getType());
        // profileId is a long and goes to bindLong as-is, while the int fields around it widen to
        // long.
        stmt.bindLong(13, entity.getProfileId());
 
        String headIconUrl = entity.getHeadIconUrl();
        if (headIconUrl != null) {
            stmt.bindString(14, headIconUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(15, name);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(16, birthday);
        }
        stmt.bindLong(17, entity.getSex());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(18, address);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(19, tel);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(20, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(21, email);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(22, company);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(23, qrCode);
        }
        stmt.bindLong(24, entity.getModifyFlag());
        stmt.bindLong(25, entity.getActived());
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but against a raw Android
     * SQLiteStatement. greenDAO may call either overload, so any column change must be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(2, nameSortKey1);
        }
 
        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(3, nameSortKey2);
        }
 
        String hometown = entity.getHometown();
        if (hometown != null) {
            stmt.bindString(4, hometown);
        }
 
        String school = entity.getSchool();
        if (school != null) {
            stmt.bindString(5, school);
        }
        stmt.bindLong(6, entity.getImproved());
        stmt.bindLong(7, entity.getInvalid());
 
        String smobile = entity.getSmobile();
        if (smobile != null) {
            stmt.bindString(8, smobile);
        }
        stmt.bindLong(9, entity.getMoos());
        stmt.bindLong(10, entity.getOnlymoos());
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(11, jid);
        }
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getProfileId());
 
        String headIconUrl = entity.getHeadIconUrl();
        if (headIconUrl != null) {
            stmt.bindString(14, headIconUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(15, name);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(16, birthday);
        }
        stmt.bindLong(17, entity.getSex());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(18, address);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(19, tel);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(20, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(21, email);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(22, company);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(23, qrCode);
        }
        stmt.bindLong(24, entity.getModifyFlag());
        stmt.bindLong(25, entity.getActived());
    }

    /**
     * Reads only the key, from the first of this entity's columns. offset is where those columns
     * begin in the cursor row, which lets them sit after other columns in the same row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // An SQL NULL id yields a null Long rather than 0, so a row without a key is not mistaken
        // for id 0.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public PersonInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from cursor columns offset through offset + 24, in the constructor's
        // parameter order. Nullable columns are checked with isNull so they become Java null.
        // Primitive columns are read directly because the schema forbids NULL there. For example,
        // with offset 3, jid is read from index 13 and actived from index 27.
        PersonInfo entity = new PersonInfo(
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nameSortKey1
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nameSortKey2
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hometown
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // school
            cursor.getInt(offset + 5), // improved
            cursor.getInt(offset + 6), // invalid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // smobile
            cursor.getInt(offset + 8), // moos
            cursor.getInt(offset + 9), // onlymoos
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // jid
            cursor.getInt(offset + 11), // type
            cursor.getLong(offset + 12), // profileId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // headIconUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // name
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // birthday
            cursor.getInt(offset + 16), // sex
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // address
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // tel
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // mobile
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // email
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // company
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // qrCode
            cursor.getInt(offset + 23), // modifyFlag
            cursor.getInt(offset + 24) // actived
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PersonInfo entity, int offset) {
        // Refreshes an existing object in place instead of creating one, using the same index
        // mapping as the constructor-based readEntity above. Every field is overwritten, including
        // id.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setNameSortKey1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNameSortKey2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHometown(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSchool(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImproved(cursor.getInt(offset + 5));
        entity.setInvalid(cursor.getInt(offset + 6));
        entity.setSmobile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMoos(cursor.getInt(offset + 8));
        entity.setOnlymoos(cursor.getInt(offset + 9));
        entity.setJid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setProfileId(cursor.getLong(offset + 12));
        entity.setHeadIconUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBirthday(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSex(cursor.getInt(offset + 16));
        entity.setAddress(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTel(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMobile(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setEmail(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCompany(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setQrCode(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setModifyFlag(cursor.getInt(offset + 23));
        entity.setActived(cursor.getInt(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PersonInfo entity, long rowId) {
        // Called after an insert with the rowid SQLite assigned. Because _id is an INTEGER PRIMARY
        // KEY, the rowid is the id, so it is set on the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PersonInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PersonInfo entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity. An entity not yet inserted has no id and reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, telling greenDAO that objects of this type may be changed in place, for
        // example by receiving their generated key from updateKeyAfterInsert.
        return true;
    }
    
}
