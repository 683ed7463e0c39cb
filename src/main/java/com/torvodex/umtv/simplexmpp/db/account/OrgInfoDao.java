/*
 * Maps OrgInfo objects to rows of the SQLite table ORG_INFO through greenDAO's AbstractDao, keyed
 * by the Long "_id" column. createTable and dropTable manage the schema. The two bindValues
 * methods turn an entity into statement parameters. readKey and both readEntity methods turn
 * cursor rows back into entities, while updateKeyAfterInsert, getKey and hasKey tie the
 * auto-increment row id to the entity's id. Every part depends on one shared column order: the
 * position in the CREATE statement, the cursor offset, the bind index minus one and each
 * Properties ordinal must agree, so a column has to be added or moved in all of them at once.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "ORG_INFO".
*/
public class OrgInfoDao extends AbstractDao<OrgInfo, Long> {

    /**
     * The same name is written as a literal inside the SQL of createTable and dropTable, so
     * renaming the table means editing all three places.
     */
    public static final String TABLENAME = "ORG_INFO";

    

    

    /**
     * Builds the DAO from the config alone, without a session.
     */
    public OrgInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the config-only constructor but also passes the owning DaoSession to the base class.
     */
    public OrgInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Chooses the optional clause: with ifNotExists true the statement starts "CREATE TABLE IF
        // NOT EXISTS "ORG_INFO"", so running it on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declares 34 columns in the order every other method here relies on. The int fields
        // become INTEGER NOT NULL because the entity holds them as primitives and always binds a
        // value. The nullable String fields and the Date become plain TEXT or INTEGER columns that
        // may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORG_ID\" TEXT," + // 1: orgId
                "\"NAME\" TEXT," + // 2: name
                "\"PY_NAME\" TEXT," + // 3: pyName
                "\"PYJC_NAME\" TEXT," + // 4: pyjcName
                "\"ABBR_NAME\" TEXT," + // 5: abbrName
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"EMAIL\" TEXT," + // 7: email
                "\"LOGO\" TEXT," + // 8: logo
                "\"SCALE\" INTEGER NOT NULL ," + // 9: scale
                "\"WEB_ADDRESS\" TEXT," + // 10: webAddress
                "\"DESCRIPTION\" TEXT," + // 11: description
                "\"CONTACT\" TEXT," + // 12: contact
                "\"TEL\" TEXT," + // 13: tel
                "\"ADDRESS\" TEXT," + // 14: address
                "\"REVIEW\" INTEGER NOT NULL ," + // 15: review
                "\"NAME_TEMPLATE\" TEXT," + // 16: nameTemplate
                "\"ENABLE_CALL\" INTEGER NOT NULL ," + // 17: enableCall
                "\"ENABLE_CONF\" INTEGER NOT NULL ," + // 18: enableConf
                "\"ENABLE_NOTICE\" INTEGER NOT NULL ," + // 19: enableNotice
                "\"CALL_ORGID\" TEXT," + // 20: callOrgid
                "\"CALL_ORGPWD\" TEXT," + // 21: callOrgpwd
                "\"CONF_ORGID\" TEXT," + // 22: confOrgid
                "\"QR_CODE\" TEXT," + // 23: qrCode
                "\"KEY_CODE\" TEXT," + // 24: keyCode
                "\"AGREE_TYPE\" INTEGER NOT NULL ," + // 25: agreeType
                "\"V_LEGAL\" TEXT," + // 26: vLegal
                "\"V_NAME\" TEXT," + // 27: vName
                "\"V_CODE\" TEXT," + // 28: vCode
                "\"V_LICENSE\" TEXT," + // 29: vLicense
                "\"AUTH\" INTEGER NOT NULL ," + // 30: auth
                "\"REASON\" TEXT," + // 31: reason
                "\"CREATE_TIME\" INTEGER," + // 32: createTime
                "\"INDUSTRY\" TEXT);"); // 33: industry
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true this builds DROP TABLE IF EXISTS "ORG_INFO", which does nothing on a
        // database without the table. With false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, com.torvodex.umtv.simplexmpp.db.account.OrgInfo entity) {
        // Bindings persist on a reused statement, and null fields below are skipped rather than
        // bound. Clearing first makes every skipped parameter NULL instead of a value left over
        // from the previous entity.
        stmt.clearBindings();
 
        // Bind indices are one-based, so column index 0 (_id) is parameter 1. A null id leaves the
        // parameter NULL, and SQLite then assigns a new row id for the INTEGER PRIMARY KEY on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(2, orgId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String pyName = entity.getPyName();
        if (pyName != null) {
            stmt.bindString(4, pyName);
        }
 
        String pyjcName = entity.getPyjcName();
        if (pyjcName != null) {
            stmt.bindString(5, pyjcName);
        }
 
        String abbrName = entity.getAbbrName();
        if (abbrName != null) {
            stmt.bindString(6, abbrName);
        }
        // Primitive int fields cannot be null, so they are bound without a check. This keeps the
        // NOT NULL columns satisfied.
        stmt.bindLong(7, entity.getType());
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(9, logo);
        }
        stmt.bindLong(10, entity.getScale());
 
        String webAddress = entity.getWebAddress();
        if (webAddress != null) {
            stmt.bindString(11, webAddress);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(12, description);
        }
 
        String contact = entity.getContact();
        if (contact != null) {
            stmt.bindString(13, contact);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(14, tel);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(15, address);
        }
        stmt.bindLong(16, entity.getReview());
 
        String nameTemplate = entity.getNameTemplate();
        if (nameTemplate != null) {
            stmt.bindString(17, nameTemplate);
        }
        stmt.bindLong(18, entity.getEnableCall());
        stmt.bindLong(19, entity.getEnableConf());
        stmt.bindLong(20, entity.getEnableNotice());
 
        String callOrgid = entity.getCallOrgid();
        if (callOrgid != null) {
            stmt.bindString(21, callOrgid);
        }
 
        String callOrgpwd = entity.getCallOrgpwd();
        if (callOrgpwd != null) {
            stmt.bindString(22, callOrgpwd);
        }
 
        String confOrgid = entity.getConfOrgid();
        if (confOrgid != null) {
            stmt.bindString(23, confOrgid);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(24, qrCode);
        }
 
        String keyCode = entity.getKeyCode();
        if (keyCode != null) {
            stmt.bindString(25, keyCode);
        }
        stmt.bindLong(26, entity.getAgreeType());
 
        String vLegal = entity.getVLegal();
        if (vLegal != null) {
            stmt.bindString(27, vLegal);
        }
 
        String vName = entity.getVName();
        if (vName != null) {
            stmt.bindString(28, vName);
        }
 
        String vCode = entity.getVCode();
        if (vCode != null) {
            stmt.bindString(29, vCode);
        }
 
        String vLicense = entity.getVLicense();
        if (vLicense != null) {
            stmt.bindString(30, vLicense);
        }
        stmt.bindLong(31, entity.getAuth());
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(32, reason);
        }
 
        // The Date is stored as its millisecond count from getTime(). readEntity rebuilds it with
        // new Date(long), so the value round-trips exactly to the millisecond.
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(33, createTime.getTime());
        }
 
        // Last column: index 33 in the table and Properties, bound as parameter 34. A new column
        // appended after it would be parameter 35.
        String industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindString(34, industry);
        }
    }

    /** @inheritdoc. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, com.torvodex.umtv.simplexmpp.db.account.OrgInfo entity) {
        // Mirror of the DatabaseStatement overload for the platform SQLiteStatement type, with
        // identical indices and null handling. A change to one overload must be repeated in the
        // other, or entities will be written differently depending on which statement type the
        // base class uses.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(2, orgId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String pyName = entity.getPyName();
        if (pyName != null) {
            stmt.bindString(4, pyName);
        }
 
        String pyjcName = entity.getPyjcName();
        if (pyjcName != null) {
            stmt.bindString(5, pyjcName);
        }
 
        String abbrName = entity.getAbbrName();
        if (abbrName != null) {
            stmt.bindString(6, abbrName);
        }
        stmt.bindLong(7, entity.getType());
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(9, logo);
        }
        stmt.bindLong(10, entity.getScale());
 
        String webAddress = entity.getWebAddress();
        if (webAddress != null) {
            stmt.bindString(11, webAddress);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(12, description);
        }
 
        String contact = entity.getContact();
        if (contact != null) {
            stmt.bindString(13, contact);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(14, tel);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(15, address);
        }
        stmt.bindLong(16, entity.getReview());
 
        String nameTemplate = entity.getNameTemplate();
        if (nameTemplate != null) {
            stmt.bindString(17, nameTemplate);
        }
        stmt.bindLong(18, entity.getEnableCall());
        stmt.bindLong(19, entity.getEnableConf());
        stmt.bindLong(20, entity.getEnableNotice());
 
        String callOrgid = entity.getCallOrgid();
        if (callOrgid != null) {
            stmt.bindString(21, callOrgid);
        }
 
        String callOrgpwd = entity.getCallOrgpwd();
        if (callOrgpwd != null) {
            stmt.bindString(22, callOrgpwd);
        }
 
        String confOrgid = entity.getConfOrgid();
        if (confOrgid != null) {
            stmt.bindString(23, confOrgid);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(24, qrCode);
        }
 
        String keyCode = entity.getKeyCode();
        if (keyCode != null) {
            stmt.bindString(25, keyCode);
        }
        stmt.bindLong(26, entity.getAgreeType());
 
        String vLegal = entity.getVLegal();
        if (vLegal != null) {
            stmt.bindString(27, vLegal);
        }
 
        String vName = entity.getVName();
        if (vName != null) {
            stmt.bindString(28, vName);
        }
 
        String vCode = entity.getVCode();
        if (vCode != null) {
            stmt.bindString(29, vCode);
        }
 
        String vLicense = entity.getVLicense();
        if (vLicense != null) {
            stmt.bindString(30, vLicense);
        }
        stmt.bindLong(31, entity.getAuth());
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(32, reason);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(33, createTime.getTime());
        }
 
        String industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindString(34, industry);
        }
    }

    /** @inheritdoc. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read from
        // offset + 0. This lets the same code read rows whose selected columns do not start at
        // position 0. A NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc. */
    @Override
    public OrgInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the OrgInfo constructor's parameter order, which matches column order.
        // String and Date columns check isNull and pass null. The int columns are read directly,
        // since the schema declares them NOT NULL.
        OrgInfo entity = new OrgInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pyName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pyjcName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // abbrName
            cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // logo
            cursor.getInt(offset + 9), // scale
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // webAddress
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // description
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // contact
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // tel
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // address
            cursor.getInt(offset + 15), // review
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nameTemplate
            cursor.getInt(offset + 17), // enableCall
            cursor.getInt(offset + 18), // enableConf
            cursor.getInt(offset + 19), // enableNotice
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // callOrgid
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // callOrgpwd
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // confOrgid
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // qrCode
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // keyCode
            cursor.getInt(offset + 25), // agreeType
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // vLegal
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // vName
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // vCode
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // vLicense
            cursor.getInt(offset + 30), // auth
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // reason
            cursor.isNull(offset + 32) ? null : new java.util.Date(cursor.getLong(offset + 32)), // createTime
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // industry
        );
        // Returns a new object on every call; the refresh overload below fills an existing one
        // instead.
        return entity;
    }
     
    /** @inheritdoc. */
    @Override
    public void readEntity(Cursor cursor, OrgInfo entity, int offset) {
        // Overwrites every field of the given entity from the row, including setting fields back
        // to null where the column is NULL. Fields therefore never keep stale values after a
        // refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPyjcName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAbbrName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLogo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setScale(cursor.getInt(offset + 9));
        entity.setWebAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDescription(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContact(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTel(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAddress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReview(cursor.getInt(offset + 15));
        entity.setNameTemplate(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEnableCall(cursor.getInt(offset + 17));
        entity.setEnableConf(cursor.getInt(offset + 18));
        entity.setEnableNotice(cursor.getInt(offset + 19));
        entity.setCallOrgid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCallOrgpwd(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setConfOrgid(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setQrCode(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setKeyCode(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setAgreeType(cursor.getInt(offset + 25));
        entity.setVLegal(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setVName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setVCode(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setVLicense(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setAuth(cursor.getInt(offset + 30));
        entity.setReason(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // Column 32 holds milliseconds since the epoch, as written by bindValues, and is turned
        // back into a Date here. NULL stays null.
        entity.setCreateTime(cursor.isNull(offset + 32) ? null : new java.util.Date(cursor.getLong(offset + 32)));
        entity.setIndustry(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
     }
    
    /** @inheritdoc. */
    @Override
    protected final Long updateKeyAfterInsert(OrgInfo entity, long rowId) {
        // After an insert, the row id SQLite returns is copied into the entity. For an INTEGER
        // PRIMARY KEY column that row id is the _id value itself, so the object and the row now
        // share the same key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc. */
    @Override
    public Long getKey(OrgInfo entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc. */
    @Override
    public boolean hasKey(OrgInfo entity) {
        // Unlike getKey, this calls getId() directly, so the caller must pass a non-null entity.
        // An entity that has not been inserted yet, with a null id, reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc. */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements on existing rows of this table.
        return true;
    }
    
    /**
     * Column metadata used to build queries. In each entry, the first argument is the column index
     * shared with createTable, the cursor offsets and the bind indices (index plus one). The
     * second is the Java type, the third the entity field name, the fourth whether the column is
     * the primary key, and the last the SQL column name.
     */
    public static class Properties{
        /**
         * The only entry marked as primary key. Its column name is "_id", matching the first
         * column in createTable, not the field name "id".
         */
        public static final f Id = new Property(0, Long.class, "id", true, "_id");
        public static final f OrgId = new Property(1, String.class, "orgId", false, "ORG_ID");
        /** formal name */
        public static final f Name = new Property(2, String.class, "name", false, "NAME");
        /** Chinese as pinyin */
        public static final f PyName = new Property(3, String.class, "pyName", false, "PY_NAME");
        /** Chinese as pinyin abbreviation */
        public static final f PyjcName = new Property(4, String.class, "pyjcName", false, "PYJC_NAME");
        /**
         * Plain nullable TEXT column at index 5, bound as parameter 6.
         */
        public static final f AbbrName = new Property(5, String.class, "abbrName", false, "ABBR_NAME");
        /** organization type */
        public static final f Type = new Property(6, int.class, "type", false, "TYPE");
        /** organizational mailbox */
        public static final f Email = new Property(7, String.class, "email", false, "EMAIL");
        /** organization logo */
        public static final f Logo = new Property(8, String.class, "logo", false, "LOGO");
        /** organization size */
        public static final f Scale = new Property(9, int.class, "scale", false, "SCALE");
        /** website Address */
        public static final f WebAddress = new Property(10, String.class, "webAddress", false, "WEB_ADDRESS");
        /** organizational profile */
        public static final f Description = new Property(11, String.class, "description", false, "DESCRIPTION");
        /** organization contacts */
        public static final f Contact = new Property(12, String.class, "contact", false, "CONTACT");
        /** organization contact information */
        public static final f Tel = new Property(13, String.class, "tel", false, "TEL");
        /** organizational address */
        public static final f Address = new Property(14, String.class, "address", false, "ADDRESS");
        /**
         * int-typed entry at index 15. Its column is NOT NULL and is always bound, so queries on
         * it never meet NULL.
         */
        public static final f Review = new Property(15, int.class, "review", false, "REVIEW");
        /**
         * Nullable TEXT at index 16, bound only when the entity's value is non-null.
         */
        public static final f NameTemplate = new Property(16, String.class, "nameTemplate", false, "NAME_TEMPLATE");
        /**
         * The three int entries at indices 17, 18 and 19 are consecutive NOT NULL columns, bound
         * as parameters 18 to 20.
         */
        public static final f EnableCall = new Property(17, int.class, "enableCall", false, "ENABLE_CALL");
        public static final f EnableConf = new Property(18, int.class, "enableConf", false, "ENABLE_CONF");
        public static final f EnableNotice = new Property(19, int.class, "enableNotice", false, "ENABLE_NOTICE");
        /**
         * Indices 20 to 22 are nullable TEXT columns, bound as parameters 21 to 23 when set.
         */
        public static final f CallOrgid = new Property(20, String.class, "callOrgid", false, "CALL_ORGID");
        public static final f CallOrgpwd = new Property(21, String.class, "callOrgpwd", false, "CALL_ORGPWD");
        public static final f ConfOrgid = new Property(22, String.class, "confOrgid", false, "CONF_ORGID");
        /** QR code */
        public static final f QrCode = new Property(23, String.class, "qrCode", false, "QR_CODE");
        /**
         * Nullable TEXT at index 24. The int entry that follows at index 25 breaks the run of
         * strings, and it is the only non-null column between qrCode and auth.
         */
        public static final f KeyCode = new Property(24, String.class, "keyCode", false, "KEY_CODE");
        public static final f AgreeType = new Property(25, int.class, "agreeType", false, "AGREE_TYPE");
        /**
         * Indices 26 to 29 are consecutive nullable TEXT columns. Their entity accessors use an
         * upper-case V, such as getVLegal, while the field names here start with a lower-case v.
         */
        public static final f VLegal = new Property(26, String.class, "vLegal", false, "V_LEGAL");
        public static final f VName = new Property(27, String.class, "vName", false, "V_NAME");
        public static final f VCode = new Property(28, String.class, "vCode", false, "V_CODE");
        public static final f VLicense = new Property(29, String.class, "vLicense", false, "V_LICENSE");
        /**
         * int entry at index 30, the last NOT NULL column in the table.
         */
        public static final f Auth = new Property(30, int.class, "auth", false, "AUTH");
        public static final f Reason = new Property(31, String.class, "reason", false, "REASON");
        /**
         * Declared as java.util.Date, while the column holds an INTEGER millisecond count. Query
         * values for this property therefore compare against that stored number.
         */
        public static final f CreateTime = new Property(32, java.util.Date.class, "createTime", false, "CREATE_TIME");
        /**
         * Highest index, 33. A new property must take index 34 and be added at the same position
         * in createTable, both bindValues overloads and both readEntity methods.
         */
        public static final f Industry = new Property(33, String.class, "industry", false, "INDUSTRY");
    }

}
