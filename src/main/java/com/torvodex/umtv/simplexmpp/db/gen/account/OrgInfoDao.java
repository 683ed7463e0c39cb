/*
 * Maps OrgInfo objects to rows of the ORG_INFO SQLite table and back, for greenDAO's AbstractDao,
 * which calls these methods during inserts, updates, loads and queries. The Properties ordinals,
 * the column order in createTable, the bind positions in both bindValues methods and the cursor
 * offsets in both readEntity methods all follow one sequence of 34 columns, so a column added or
 * moved must change all of them together. Writes go from the entity through bindValues into a
 * prepared statement. Reads go from a cursor through readEntity, with readKey pulling only the id.
 * After an insert, updateKeyAfterInsert copies the new row id into the entity, which getKey and
 * hasKey then report.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;

import java.util.Date;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Ties OrgInfo entities to Long keys; that key type must agree with the _id column and with what
 * readKey, getKey and updateKeyAfterInsert return.
 */
public class OrgInfoDao extends AbstractDao<OrgInfo, Long> {

    /**
     * The table name used in the SQL of createTable and dropTable; those methods write it out
     * literally, so renaming the table means editing all three places.
     */
    public static final String TABLENAME = "ORG_INFO";

    /**
     * Describes each column for building queries: ordinal, Java type, entity field name, whether
     * it is the primary key, and column name. The ordinal equals the column's position in
     * createTable and its offset in readEntity.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key; it maps to _id, the INTEGER PRIMARY KEY AUTOINCREMENT
         * column, so SQLite supplies a value when it is left unbound on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * String properties map to nullable TEXT columns; a null field is stored as NULL and read
         * back as null.
         */
        public final static Property OrgId = new Property(1, String.class, "orgId", false, "ORG_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property PyName = new Property(3, String.class, "pyName", false, "PY_NAME");
        public final static Property PyjcName = new Property(4, String.class, "pyjcName", false, "PYJC_NAME");
        public final static Property AbbrName = new Property(5, String.class, "abbrName", false, "ABBR_NAME");
        /**
         * Properties of type int.class, like this one, sit in NOT NULL columns and are bound with
         * no null check, because a Java int cannot be null.
         */
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        public final static Property Logo = new Property(8, String.class, "logo", false, "LOGO");
        public final static Property Scale = new Property(9, int.class, "scale", false, "SCALE");
        public final static Property WebAddress = new Property(10, String.class, "webAddress", false, "WEB_ADDRESS");
        public final static Property Description = new Property(11, String.class, "description", false, "DESCRIPTION");
        public final static Property Contact = new Property(12, String.class, "contact", false, "CONTACT");
        public final static Property Tel = new Property(13, String.class, "tel", false, "TEL");
        public final static Property Address = new Property(14, String.class, "address", false, "ADDRESS");
        public final static Property Review = new Property(15, int.class, "review", false, "REVIEW");
        public final static Property NameTemplate = new Property(16, String.class, "nameTemplate", false, "NAME_TEMPLATE");
        public final static Property EnableCall = new Property(17, int.class, "enableCall", false, "ENABLE_CALL");
        public final static Property EnableConf = new Property(18, int.class, "enableConf", false, "ENABLE_CONF");
        public final static Property EnableNotice = new Property(19, int.class, "enableNotice", false, "ENABLE_NOTICE");
        public final static Property CallOrgid = new Property(20, String.class, "callOrgid", false, "CALL_ORGID");
        public final static Property CallOrgpwd = new Property(21, String.class, "callOrgpwd", false, "CALL_ORGPWD");
        public final static Property ConfOrgid = new Property(22, String.class, "confOrgid", false, "CONF_ORGID");
        public final static Property QrCode = new Property(23, String.class, "qrCode", false, "QR_CODE");
        public final static Property KeyCode = new Property(24, String.class, "keyCode", false, "KEY_CODE");
        public final static Property AgreeType = new Property(25, int.class, "agreeType", false, "AGREE_TYPE");
        public final static Property VLegal = new Property(26, String.class, "vLegal", false, "V_LEGAL");
        public final static Property VName = new Property(27, String.class, "vName", false, "V_NAME");
        public final static Property VCode = new Property(28, String.class, "vCode", false, "V_CODE");
        public final static Property VLicense = new Property(29, String.class, "vLicense", false, "V_LICENSE");
        public final static Property Auth = new Property(30, int.class, "auth", false, "AUTH");
        public final static Property Reason = new Property(31, String.class, "reason", false, "REASON");
        /**
         * A Date is kept as a long count of milliseconds in an INTEGER column; bindValues and
         * readEntity do the conversion.
         */
        public final static Property CreateTime = new Property(32, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property Industry = new Property(33, String.class, "industry", false, "INDUSTRY");
    }


    /**
     * Builds the DAO with no session; the config carries the table and column metadata and the
     * database handle the base class works with.
     */
    public OrgInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the other constructor but also passes the owning DaoSession to the base class.
     */
    public OrgInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "ORG_INFO" (...)
        // and leaves an existing table as it is; with false, SQLite rejects the statement when the
        // table already exists and execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here is a positional contract: readEntity reads column n at offset + n, so
        // this order must match the Properties ordinals. The int fields get NOT NULL, while the
        // text columns and CREATE_TIME allow NULL, which is how a null Java field is stored.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_INFO\" (" +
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

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, SQLite rejects dropping a table that is not there; with true, that
        // case does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Copies every field of the entity into a prepared insert or update statement at position
     * ordinal + 1, because statement parameters count from 1. For example, orgId has ordinal 1 and
     * is bound at position 2, and industry, ordinal 33, at position 34.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgInfo entity) {
        // Statements are reused across entities and keep their bindings, so without clearing, a
        // null field skipped below would carry the previous entity's value into this row. Cleared
        // parameters bind as SQL NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // value, which updateKeyAfterInsert then writes back into the entity.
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
        // int getters are bound directly as longs; an int widens to long without loss, and 0 is
        // stored as 0, not NULL.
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
        // These three int fields take positions 18 to 20 back to back, since none needs a null
        // check.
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

        // The Date is stored as its getTime() milliseconds; for example, a Date holding 1500 ms is
        // bound as 1500 and read back by readEntity as new Date(1500). A null Date leaves the
        // column NULL.
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(33, createTime.getTime());
        }

        String industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindString(34, industry);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement version above, but for Android's
     * SQLiteStatement. The two must stay identical in positions and null handling, or stored rows
     * would differ depending on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgInfo entity) {
        // Cleared for the same reason as above: bindings left by an earlier entity would otherwise
        // fill any field that is null here.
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

    /**
     * Reads only the primary key from this table's first column in the row; offset lets this
     * table's columns start after other columns in the same cursor row. A NULL _id gives null, not
     * 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrgInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row, reading column n at offset + n. The arguments
        // are positional, so their order must match the OrgInfo constructor's parameter order.
        // Long, String and Date columns are checked with isNull so NULL becomes null, while int
        // columns are read directly because createTable declares them NOT NULL.
        OrgInfo entity = new OrgInfo(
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
        return entity;
    }

    /**
     * Overwrites every field of an entity already in memory from the cursor row instead of
     * allocating a new one, using the same offsets and null rules as the method above; the base
     * class uses this to refresh an existing object.
     */
    @Override
    public void readEntity(Cursor cursor, OrgInfo entity, int offset) {
        // A NULL _id sets the id to null, which makes hasKey report false for this entity
        // afterwards.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPyjcName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAbbrName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Reads type with no isNull check; the NOT NULL constraint keeps NULL out of this column
        // in tables made by createTable.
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
        // CREATE_TIME holds milliseconds, so a stored 1500 becomes new Date(1500), and NULL
        // becomes a null Date rather than a Date at 0 ms.
        entity.setCreateTime(cursor.isNull(offset + 32) ? null : new java.util.Date(cursor.getLong(offset + 32)));
        entity.setIndustry(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
    }

    /**
     * Runs after a successful insert with the row id SQLite assigned. The id is copied into the
     * entity so later updates and deletes can find its row, and the same value is returned as the
     * key. For an entity inserted with id 7 already set, rowId is also 7, since _id is SQLite's
     * row id, so nothing changes.
     */
    @Override
    protected final Long updateKeyAfterInsert(OrgInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's id, or null when given no entity. An entity not yet inserted and still
     * without an id also gives null.
     */
    @Override
    public Long getKey(OrgInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an id, whether the caller set it or updateKeyAfterInsert filled it
     * in after an insert.
     */
    @Override
    public boolean hasKey(OrgInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that rows of this table may be changed through its update
     * methods, each row being found by its single Long primary key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
