/*
 * Maps Invoice objects to and from rows of the SQLite table INVOICE through greenDAO's
 * AbstractDao, keyed by a nullable Long id. The Properties ordinals, the column order in
 * createTable, the 1-based bind indexes in both bindValues overloads and the cursor offsets in
 * both readEntity methods all follow one column order. On writes, greenDAO calls bindValues to
 * fill a prepared statement and, after an insert, calls updateKeyAfterInsert to copy the new row
 * id back into the entity. On reads, it calls readKey or readEntity with the offset where this
 * table's columns begin in the cursor row.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.Invoice;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "INVOICE".
*/
public class InvoiceDao extends AbstractDao<Invoice, Long> {

    /**
     * The same table name is also written literally in createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "INVOICE";

    /**
     * Properties of entity Invoice.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: readEntity reads it at cursor offset plus
         * ordinal, and bindValues binds it at ordinal plus one, because statement parameters count
         * from 1. The true flag marks the primary key, which is stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InvoiceId = new Property(1, String.class, "invoiceId", false, "INVOICE_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property InvoiceTitle = new Property(3, String.class, "invoiceTitle", false, "INVOICE_TITLE");
        public final static Property InvoiceTypeId = new Property(4, String.class, "invoiceTypeId", false, "INVOICE_TYPE_ID");
        public final static Property InvoiceTypeName = new Property(5, String.class, "invoiceTypeName", false, "INVOICE_TYPE_NAME");
        /**
         * Example of the mapping: ordinal 6 is bound at parameter 7 and read at cursor column
         * offset + 6, and its value is kept as text rather than as a number.
         */
        public final static Property InvoiceMoney = new Property(6, String.class, "invoiceMoney", false, "INVOICE_MONEY");
        public final static Property IssueUser = new Property(7, String.class, "issueUser", false, "ISSUE_USER");
        public final static Property IssueUserName = new Property(8, String.class, "issueUserName", false, "ISSUE_USER_NAME");
        public final static Property Comment = new Property(9, String.class, "comment", false, "COMMENT");
        /**
         * Status is the only primitive field, which is why its column is declared NOT NULL and why
         * no null test guards its bind or its read.
         */
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property CreateDate = new Property(11, String.class, "createDate", false, "CREATE_DATE");
        public final static Property IssueDate = new Property(12, String.class, "issueDate", false, "ISSUE_DATE");
        public final static Property SendDate = new Property(13, String.class, "sendDate", false, "SEND_DATE");
        public final static Property Etag = new Property(14, String.class, "etag", false, "ETAG");
        public final static Property OrgId = new Property(15, String.class, "orgId", false, "ORG_ID");
        public final static Property OrgName = new Property(16, String.class, "orgName", false, "ORG_NAME");
        public final static Property Creator = new Property(17, String.class, "creator", false, "CREATOR");
        public final static Property CreatorFullJid = new Property(18, String.class, "creatorFullJid", false, "CREATOR_FULL_JID");
        public final static Property CreatorName = new Property(19, String.class, "creatorName", false, "CREATOR_NAME");
        public final static Property LogCompany = new Property(20, String.class, "logCompany", false, "LOG_COMPANY");
        public final static Property TrackingNo = new Property(21, String.class, "trackingNo", false, "TRACKING_NO");
        public final static Property Recipients = new Property(22, String.class, "recipients", false, "RECIPIENTS");
        public final static Property Phone = new Property(23, String.class, "phone", false, "PHONE");
        public final static Property Address = new Property(24, String.class, "address", false, "ADDRESS");
        public final static Property Area = new Property(25, String.class, "area", false, "AREA");
        /**
         * Content is ordinal 26, the last of the 27 columns. A new column needs the next ordinal
         * here and matching changes in createTable, in both bindValues overloads and in both
         * readEntity methods, or the values shift into the wrong columns.
         */
        public final static Property Content = new Property(26, String.class, "content", false, "CONTENT");
    }


    /**
     * Builds the DAO without a session; the table's column metadata comes from the DaoConfig.
     */
    public InvoiceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but it also passes the DaoSession to the AbstractDao
     * superclass.
     */
    public InvoiceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement succeeds even if the table already exists. When
        // it is false, a second call fails inside execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are listed in ordinal order. Because "_id" is INTEGER PRIMARY KEY
        // AUTOINCREMENT, inserting a NULL id makes SQLite assign a key higher than any it has used
        // for this table.
        db.execSQL("CREATE TABLE " + constraint + "\"INVOICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INVOICE_ID\" TEXT," + // 1: invoiceId
                "\"TYPE\" TEXT," + // 2: type
                "\"INVOICE_TITLE\" TEXT," + // 3: invoiceTitle
                "\"INVOICE_TYPE_ID\" TEXT," + // 4: invoiceTypeId
                "\"INVOICE_TYPE_NAME\" TEXT," + // 5: invoiceTypeName
                "\"INVOICE_MONEY\" TEXT," + // 6: invoiceMoney
                "\"ISSUE_USER\" TEXT," + // 7: issueUser
                "\"ISSUE_USER_NAME\" TEXT," + // 8: issueUserName
                "\"COMMENT\" TEXT," + // 9: comment
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"CREATE_DATE\" TEXT," + // 11: createDate
                "\"ISSUE_DATE\" TEXT," + // 12: issueDate
                "\"SEND_DATE\" TEXT," + // 13: sendDate
                "\"ETAG\" TEXT," + // 14: etag
                "\"ORG_ID\" TEXT," + // 15: orgId
                "\"ORG_NAME\" TEXT," + // 16: orgName
                "\"CREATOR\" TEXT," + // 17: creator
                "\"CREATOR_FULL_JID\" TEXT," + // 18: creatorFullJid
                "\"CREATOR_NAME\" TEXT," + // 19: creatorName
                "\"LOG_COMPANY\" TEXT," + // 20: logCompany
                "\"TRACKING_NO\" TEXT," + // 21: trackingNo
                "\"RECIPIENTS\" TEXT," + // 22: recipients
                "\"PHONE\" TEXT," + // 23: phone
                "\"ADDRESS\" TEXT," + // 24: address
                "\"AREA\" TEXT," + // 25: area
                "\"CONTENT\" TEXT);"); // 26: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // When ifExists is false and the table is missing, SQLite rejects the DROP and execSQL
        // raises the error instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVOICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Invoice entity) {
        // The statement is reused for many entities. Clearing first makes every field skipped
        // below bind as NULL, instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        // A null id stays unbound and so is written as NULL. On insert this lets SQLite pick the
        // key, which updateKeyAfterInsert then copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String invoiceId = entity.getInvoiceId();
        if (invoiceId != null) {
            stmt.bindString(2, invoiceId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String invoiceTitle = entity.getInvoiceTitle();
        if (invoiceTitle != null) {
            stmt.bindString(4, invoiceTitle);
        }
 
        String invoiceTypeId = entity.getInvoiceTypeId();
        if (invoiceTypeId != null) {
            stmt.bindString(5, invoiceTypeId);
        }
 
        String invoiceTypeName = entity.getInvoiceTypeName();
        if (invoiceTypeName != null) {
            stmt.bindString(6, invoiceTypeName);
        }
 
        // Parameter index is ordinal plus one, so ordinal 6 goes to parameter 7. The other string
        // fields below follow the same pattern with a null check.
        String invoiceMoney = entity.getInvoiceMoney();
        if (invoiceMoney != null) {
            stmt.bindString(7, invoiceMoney);
        }
 
        String issueUser = entity.getIssueUser();
        if (issueUser != null) {
            stmt.bindString(8, issueUser);
        }
 
        String issueUserName = entity.getIssueUserName();
        if (issueUserName != null) {
            stmt.bindString(9, issueUserName);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
        // Status is bound unconditionally because it is a primitive int, and it fills parameter 11
        // to satisfy the NOT NULL column.
        stmt.bindLong(11, entity.getStatus());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(12, createDate);
        }
 
        String issueDate = entity.getIssueDate();
        if (issueDate != null) {
            stmt.bindString(13, issueDate);
        }
 
        String sendDate = entity.getSendDate();
        if (sendDate != null) {
            stmt.bindString(14, sendDate);
        }
 
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(15, etag);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(16, orgId);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(17, orgName);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(18, creator);
        }
 
        String creatorFullJid = entity.getCreatorFullJid();
        if (creatorFullJid != null) {
            stmt.bindString(19, creatorFullJid);
        }
 
        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(20, creatorName);
        }
 
        String logCompany = entity.getLogCompany();
        if (logCompany != null) {
            stmt.bindString(21, logCompany);
        }
 
        String trackingNo = entity.getTrackingNo();
        if (trackingNo != null) {
            stmt.bindString(22, trackingNo);
        }
 
        String recipients = entity.getRecipients();
        if (recipients != null) {
            stmt.bindString(23, recipients);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(24, phone);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(25, address);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(26, area);
        }
 
        // Content, at parameter 27, is the highest index and the last placeholder, matching the 27
        // columns created in createTable.
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(27, content);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Invoice entity) {
        // Same binding for a raw Android SQLiteStatement. Its indexes and null checks must stay
        // identical to the DatabaseStatement overload above, or rows written by the two paths
        // would differ.
        stmt.clearBindings();
 
        // As in the other overload, a null id leaves parameter 1 as NULL so that SQLite assigns
        // the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String invoiceId = entity.getInvoiceId();
        if (invoiceId != null) {
            stmt.bindString(2, invoiceId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String invoiceTitle = entity.getInvoiceTitle();
        if (invoiceTitle != null) {
            stmt.bindString(4, invoiceTitle);
        }
 
        String invoiceTypeId = entity.getInvoiceTypeId();
        if (invoiceTypeId != null) {
            stmt.bindString(5, invoiceTypeId);
        }
 
        String invoiceTypeName = entity.getInvoiceTypeName();
        if (invoiceTypeName != null) {
            stmt.bindString(6, invoiceTypeName);
        }
 
        String invoiceMoney = entity.getInvoiceMoney();
        if (invoiceMoney != null) {
            stmt.bindString(7, invoiceMoney);
        }
 
        String issueUser = entity.getIssueUser();
        if (issueUser != null) {
            stmt.bindString(8, issueUser);
        }
 
        String issueUserName = entity.getIssueUserName();
        if (issueUserName != null) {
            stmt.bindString(9, issueUserName);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
        // The same unconditional bind of the primitive status at parameter 11 as in the
        // DatabaseStatement overload.
        stmt.bindLong(11, entity.getStatus());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(12, createDate);
        }
 
        String issueDate = entity.getIssueDate();
        if (issueDate != null) {
            stmt.bindString(13, issueDate);
        }
 
        String sendDate = entity.getSendDate();
        if (sendDate != null) {
            stmt.bindString(14, sendDate);
        }
 
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(15, etag);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(16, orgId);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(17, orgName);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(18, creator);
        }
 
        String creatorFullJid = entity.getCreatorFullJid();
        if (creatorFullJid != null) {
            stmt.bindString(19, creatorFullJid);
        }
 
        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(20, creatorName);
        }
 
        String logCompany = entity.getLogCompany();
        if (logCompany != null) {
            stmt.bindString(21, logCompany);
        }
 
        String trackingNo = entity.getTrackingNo();
        if (trackingNo != null) {
            stmt.bindString(22, trackingNo);
        }
 
        String recipients = entity.getRecipients();
        if (recipients != null) {
            stmt.bindString(23, recipients);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(24, phone);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(25, address);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(26, area);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(27, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at ordinal 0, so it is read from the first column of this table's block. A
        // NULL there yields a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Invoice readEntity(Cursor cursor, int offset) {
        // Builds a new Invoice through the all-fields constructor, whose argument order must match
        // the ordinals. Example: with offset 3, because another table's columns come first in a
        // joined row, status is read from column 13 and content from column 29.
        Invoice entity = new Invoice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // invoiceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // invoiceTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // invoiceTypeId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // invoiceTypeName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // invoiceMoney
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // issueUser
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // issueUserName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // comment
            cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createDate
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // issueDate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sendDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // etag
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // orgId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // orgName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // creator
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // creatorFullJid
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // creatorName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // logCompany
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // trackingNo
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // recipients
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // phone
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // address
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // area
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // content
        );
        // Each call returns a new object. The overload below instead fills an existing instance.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Invoice entity, int offset) {
        // Refreshes an existing Invoice in place. Every field is overwritten, and a NULL column
        // sets the field to null, so no earlier value survives the read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInvoiceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInvoiceTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInvoiceTypeId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInvoiceTypeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInvoiceMoney(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIssueUser(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIssueUserName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setComment(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // As in the constructor-based read, status is taken by getInt with no null test, since the
        // column cannot hold NULL.
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setCreateDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIssueDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSendDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEtag(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOrgId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOrgName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreator(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCreatorFullJid(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCreatorName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLogCompany(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTrackingNo(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRecipients(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPhone(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAddress(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setArea(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // Content, at offset + 26, is the last column this DAO consumes from the row. Any columns
        // after it belong to other tables in a joined query.
        entity.setContent(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Invoice entity, long rowId) {
        // The row id SQLite returned for the insert is stored as the entity's key, so later
        // updates and deletes of this object address the same row.
        entity.setId(rowId);
        // The same rowId is returned so the caller can keep it as the key, for example in an
        // identity scope.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Invoice entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Invoice entity) {
        // The entity is dereferenced directly, so callers must pass a non-null Invoice. A stored
        // row always has an id, while a new unsaved object has none.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for Invoice rows, rather than only
        // inserts and deletes.
        return true;
    }
    
}
