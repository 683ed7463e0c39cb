/*
 * Maps OrgMember objects to rows of the ORG_MEMBER SQLite table for greenDAO's AbstractDao, which
 * calls into this class for inserts, updates, loads and queries. createTable and dropTable manage
 * the schema. The two bindValues overloads copy an entity's twenty fields into statement
 * parameters 1 to 20, and the two readEntity methods copy cursor columns back, starting at an
 * offset the caller gives. Properties, the CREATE TABLE text, bindValues and readEntity share one
 * column order: a field's ordinal n is cursor column offset+n and bind parameter n+1. The Long _id
 * key stays null until the database assigns it on insert, and updateKeyAfterInsert then writes it
 * back.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.OrgMember;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class OrgMemberDao extends AbstractDao<OrgMember, Long> {

    /**
     * The table name as a constant; createTable and dropTable repeat it as quoted literals, so the
     * three must stay equal.
     */
    public static final String TABLENAME = "ORG_MEMBER";

    public OrgMemberDao(DaoConfig config) {
        super(config);
    }

    public OrgMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Property descriptors used to build queries and orderings. The first argument is the ordinal,
     * which is the cursor column offset and one less than the bind index: Email has ordinal 7, is
     * read from offset+7 and is bound at parameter 8.
     */
    public static class Properties {
        /**
         * The only primary-key property (fourth argument true). It maps to the _id column and is a
         * boxed Long, so an unsaved entity can carry null.
         */
        public final static Property Id = new Property(0,Long.class,"id",true,"_id");
        public final static Property Jid = new Property(1,String.class,"jid",false,"JID");
        /**
         * Properties typed with a primitive class such as long.class or int.class match NOT NULL
         * columns and are read without a null check.
         */
        public final static Property MemberId = new Property(2,long.class,"memberId",false,"MEMBER_ID");
        public final static Property OrgId = new Property(3,long.class,"orgId",false,"ORG_ID");
        public final static Property ProfileId = new Property(4,long.class,"profileId",false,"PROFILE_ID");
        public final static Property No = new Property(5,int.class,"no",false,"NO");
        public final static Property RemarkName = new Property(6,String.class,"remarkName",false,"REMARK_NAME");
        public final static Property Email = new Property(7,String.class,"email",false,"EMAIL");
        public final static Property PhoneNum = new Property(8,String.class,"phoneNum",false,"PHONE_NUM");
        public final static Property CallPhone = new Property(9,String.class,"callPhone",false,"CALL_PHONE");
        public final static Property AnswerPhone = new Property(10,String.class,"answerPhone",false,"ANSWER_PHONE");
        public final static Property NetPhoneUserId = new Property(11,String.class,"netPhoneUserId",false,"NET_PHONE_USER_ID");
        public final static Property MeetUserId = new Property(12,String.class,"meetUserId",false,"MEET_USER_ID");
        public final static Property MeetUserPwd = new Property(13,String.class,"meetUserPwd",false,"MEET_USER_PWD");
        public final static Property NetPhoneSwitcher = new Property(14,int.class,"netPhoneSwitcher",false,"NET_PHONE_SWITCHER");
        public final static Property MeetSwitcher = new Property(15,int.class,"meetSwitcher",false,"MEET_SWITCHER");
        public final static Property JoinType = new Property(16,int.class,"joinType",false,"JOIN_TYPE");
        public final static Property IdentityName = new Property(17,String.class,"identityName",false,"IDENTITY_NAME");
        public final static Property ChildrenName = new Property(18,String.class,"childrenName",false,"CHILDREN_NAME");
        public final static Property ChildRelationship = new Property(19,String.class,"childRelationship",false,"CHILD_RELATIONSHIP");
    };


    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Adding IF NOT EXISTS makes the call do nothing when the table is already present;
        // without it SQLite raises an error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are bound and read by position, not by name, so this order must match
        // Properties, bindValues and readEntity. _id is AUTOINCREMENT, so SQLite supplies it when
        // no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"JID\" TEXT," + // 1: jid
                "\"MEMBER_ID\" INTEGER NOT NULL ," + // 2: memberId
                "\"ORG_ID\" INTEGER NOT NULL ," + // 3: orgId
                "\"PROFILE_ID\" INTEGER NOT NULL ," + // 4: profileId
                "\"NO\" INTEGER NOT NULL ," + // 5: no
                "\"REMARK_NAME\" TEXT," + // 6: remarkName
                "\"EMAIL\" TEXT," + // 7: email
                "\"PHONE_NUM\" TEXT," + // 8: phoneNum
                "\"CALL_PHONE\" TEXT," + // 9: callPhone
                "\"ANSWER_PHONE\" TEXT," + // 10: answerPhone
                "\"NET_PHONE_USER_ID\" TEXT," + // 11: netPhoneUserId
                "\"MEET_USER_ID\" TEXT," + // 12: meetUserId
                "\"MEET_USER_PWD\" TEXT," + // 13: meetUserPwd
                "\"NET_PHONE_SWITCHER\" INTEGER NOT NULL ," + // 14: netPhoneSwitcher
                "\"MEET_SWITCHER\" INTEGER NOT NULL ," + // 15: meetSwitcher
                "\"JOIN_TYPE\" INTEGER NOT NULL ," + // 16: joinType
                "\"IDENTITY_NAME\" TEXT," + // 17: identityName
                "\"CHILDREN_NAME\" TEXT," + // 18: childrenName
                "\"CHILD_RELATIONSHIP\" TEXT);"); // 19: childRelationship
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL raise an error
        // instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_MEMBER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgMember entity) {
        // The statement is reused, so values from the previous entity are cleared first. A null
        // field below is then simply not bound and is written as SQL NULL rather than as the
        // earlier entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so an insert gets NULL for _id and SQLite assigns
        // the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
        // Primitive getters cannot return null, so these NOT NULL columns are bound on every call;
        // int values such as no are widened to long by bindLong.
        stmt.bindLong(3, entity.getMemberId());
        stmt.bindLong(4, entity.getOrgId());
        stmt.bindLong(5, entity.getProfileId());
        stmt.bindLong(6, entity.getNo());
 
        String remarkName = entity.getRemarkName();
        if (remarkName != null) {
            stmt.bindString(7, remarkName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(9, phoneNum);
        }
 
        String callPhone = entity.getCallPhone();
        if (callPhone != null) {
            stmt.bindString(10, callPhone);
        }
 
        String answerPhone = entity.getAnswerPhone();
        if (answerPhone != null) {
            stmt.bindString(11, answerPhone);
        }
 
        String netPhoneUserId = entity.getNetPhoneUserId();
        if (netPhoneUserId != null) {
            stmt.bindString(12, netPhoneUserId);
        }
 
        String meetUserId = entity.getMeetUserId();
        if (meetUserId != null) {
            stmt.bindString(13, meetUserId);
        }
 
        String meetUserPwd = entity.getMeetUserPwd();
        if (meetUserPwd != null) {
            stmt.bindString(14, meetUserPwd);
        }
        // Parameters 15 to 17 take the int fields at ordinals 14 to 16 and are bound
        // unconditionally, like the other primitives.
        stmt.bindLong(15, entity.getNetPhoneSwitcher());
        stmt.bindLong(16, entity.getMeetSwitcher());
        stmt.bindLong(17, entity.getJoinType());
 
        String identityName = entity.getIdentityName();
        if (identityName != null) {
            stmt.bindString(18, identityName);
        }
 
        String childrenName = entity.getChildrenName();
        if (childrenName != null) {
            stmt.bindString(19, childrenName);
        }
 
        String childRelationship = entity.getChildRelationship();
        if (childRelationship != null) {
            // Parameter 20, ordinal 19, is the last column of the table.
            stmt.bindString(20, childRelationship);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgMember entity) {
        // Same bindings as the DatabaseStatement overload, but on a raw Android SQLiteStatement. A
        // change to one overload has to be made to the other, or the two paths write different
        // rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
        stmt.bindLong(3, entity.getMemberId());
        stmt.bindLong(4, entity.getOrgId());
        stmt.bindLong(5, entity.getProfileId());
        stmt.bindLong(6, entity.getNo());
 
        String remarkName = entity.getRemarkName();
        if (remarkName != null) {
            stmt.bindString(7, remarkName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(9, phoneNum);
        }
 
        String callPhone = entity.getCallPhone();
        if (callPhone != null) {
            stmt.bindString(10, callPhone);
        }
 
        String answerPhone = entity.getAnswerPhone();
        if (answerPhone != null) {
            stmt.bindString(11, answerPhone);
        }
 
        String netPhoneUserId = entity.getNetPhoneUserId();
        if (netPhoneUserId != null) {
            stmt.bindString(12, netPhoneUserId);
        }
 
        String meetUserId = entity.getMeetUserId();
        if (meetUserId != null) {
            stmt.bindString(13, meetUserId);
        }
 
        String meetUserPwd = entity.getMeetUserPwd();
        if (meetUserPwd != null) {
            stmt.bindString(14, meetUserPwd);
        }
        stmt.bindLong(15, entity.getNetPhoneSwitcher());
        stmt.bindLong(16, entity.getMeetSwitcher());
        stmt.bindLong(17, entity.getJoinType());
 
        String identityName = entity.getIdentityName();
        if (identityName != null) {
            stmt.bindString(18, identityName);
        }
 
        String childrenName = entity.getChildrenName();
        if (childrenName != null) {
            stmt.bindString(19, childrenName);
        }
 
        String childRelationship = entity.getChildRelationship();
        if (childRelationship != null) {
            stmt.bindString(20, childRelationship);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0 and returns null when it is SQL NULL, so the key
        // is available without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrgMember readEntity(Cursor cursor, int offset) {
        // Builds a new OrgMember from twenty consecutive columns starting at offset. The offset is
        // nonzero when the row's columns follow other columns in the cursor: with offset 5, jid is
        // read from column 6. The id and the text columns map SQL NULL to Java null, while the
        // primitive columns are read directly.
        OrgMember entity = new OrgMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jid
            cursor.getLong(offset + 2), // memberId
            cursor.getLong(offset + 3), // orgId
            cursor.getLong(offset + 4), // profileId
            cursor.getInt(offset + 5), // no
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remarkName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phoneNum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // callPhone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // answerPhone
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // netPhoneUserId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // meetUserId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // meetUserPwd
            cursor.getInt(offset + 14), // netPhoneSwitcher
            cursor.getInt(offset + 15), // meetSwitcher
            cursor.getInt(offset + 16), // joinType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // identityName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // childrenName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // childRelationship
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrgMember entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column layout.
        // Fields whose columns are NULL are set to null, so no value from the old state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMemberId(cursor.getLong(offset + 2));
        entity.setOrgId(cursor.getLong(offset + 3));
        entity.setProfileId(cursor.getLong(offset + 4));
        entity.setNo(cursor.getInt(offset + 5));
        entity.setRemarkName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhoneNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCallPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAnswerPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNetPhoneUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMeetUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMeetUserPwd(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNetPhoneSwitcher(cursor.getInt(offset + 14));
        entity.setMeetSwitcher(cursor.getInt(offset + 15));
        entity.setJoinType(cursor.getInt(offset + 16));
        entity.setIdentityName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setChildrenName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setChildRelationship(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrgMember entity, long rowId) {
        // Called after an insert with the row id SQLite assigned. Storing it in the entity lets
        // later getKey and hasKey calls see the entity as persisted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrgMember entity) {
        // A null entity yields a null key rather than an exception, as does an entity whose id was
        // never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrgMember entity) {
        // Tells saved entities from unsaved ones by whether id is set. Unlike getKey, it
        // dereferences entity directly, so it needs a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true declares that OrgMember can be changed after construction through its
        // setters, which the in-place readEntity and updateKeyAfterInsert depend on.
        return true;
    }
    
}
