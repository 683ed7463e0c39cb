/*
 * Maps TopicDB objects to rows of the SQLite table TOPIC_DB through greenDAO's AbstractDao, which
 * owns the statements, cursors and identity handling. The static createTable and dropTable methods
 * manage the schema. The base class calls the bindValues overloads to copy an entity's 29 fields
 * into an insert or update statement, and calls readKey and the readEntity overloads to rebuild
 * entities from query rows. The Properties ordinals, the column order in createTable, the bind
 * indices and the cursor offsets must all stay aligned, because every method here addresses
 * columns by position and never by name. The key is the nullable Long id stored in _id, which
 * updateKeyAfterInsert fills after an insert.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "TOPIC_DB".
 */
public class TopicDBDao extends AbstractDao<TopicDB, Long> {

    /**
     * Table name for the static createTable and dropTable helpers; the same literal is also
     * written directly into both SQL strings, so renaming the table means changing all three
     * places.
     */
    public static final String TABLENAME = "TOPIC_DB";

    /**
     * Properties of entity TopicDB.<br/>
     */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the 0-based column position that readEntity adds to its offset, and
         * bindValues binds at ordinal plus one because statement parameters are 1-based. Only Id
         * is flagged as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TopicId = new Property(1, String.class, "topicId", false, "TOPIC_ID");
        public final static Property TopicTitle = new Property(2, String.class, "topicTitle", false, "TOPIC_TITLE");
        public final static Property CircleId = new Property(3, String.class, "circleId", false, "CIRCLE_ID");
        public final static Property CircleName = new Property(4, String.class, "circleName", false, "CIRCLE_NAME");
        public final static Property CircleImage = new Property(5, String.class, "circleImage", false, "CIRCLE_IMAGE");
        public final static Property ProfileId = new Property(6, String.class, "profileId", false, "PROFILE_ID");
        public final static Property Creator = new Property(7, String.class, "creator", false, "CREATOR");
        public final static Property CreatorImage = new Property(8, String.class, "creatorImage", false, "CREATOR_IMAGE");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property Visit = new Property(10, String.class, "visit", false, "VISIT");
        public final static Property PraiseNum = new Property(11, String.class, "praiseNum", false, "PRAISE_NUM");
        public final static Property CommentNum = new Property(12, String.class, "commentNum", false, "COMMENT_NUM");
        public final static Property ShowCommentNumber = new Property(13, String.class, "showCommentNumber", false, "SHOW_COMMENT_NUMBER");
        public final static Property ShowPraiseNumber = new Property(14, String.class, "showPraiseNumber", false, "SHOW_PRAISE_NUMBER");
        public final static Property CreateTime = new Property(15, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Perfect = new Property(16, String.class, "perfect", false, "PERFECT");
        public final static Property Top = new Property(17, String.class, "top", false, "TOP");
        public final static Property Hot = new Property(18, String.class, "hot", false, "HOT");
        public final static Property IsAdd = new Property(19, String.class, "isAdd", false, "IS_ADD");
        /**
         * The only primitive property and the only one declared NOT NULL in the schema; it is
         * stored as an INTEGER 0 or 1 rather than TEXT, and every other column is a nullable
         * String.
         */
        public final static Property CircleOwner = new Property(20, boolean.class, "circleOwner", false, "CIRCLE_OWNER");
        public final static Property Hidden = new Property(21, String.class, "hidden", false, "HIDDEN");
        public final static Property InvalidWords = new Property(22, String.class, "invalidWords", false, "INVALID_WORDS");
        public final static Property ModifyTime = new Property(23, String.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property Reason = new Property(24, String.class, "reason", false, "REASON");
        public final static Property VisitTimes = new Property(25, String.class, "visitTimes", false, "VISIT_TIMES");
        public final static Property Type = new Property(26, String.class, "type", false, "TYPE");
        public final static Property IsPraised = new Property(27, String.class, "isPraised", false, "IS_PRAISED");
        public final static Property Audit = new Property(28, String.class, "audit", false, "AUDIT");
    }


    /**
     * Builds the DAO with table metadata only and no session; the base class receives the config
     * unchanged.
     */
    public TopicDBDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also links the DAO to a DaoSession, passing both straight to the AbstractDao
     * constructor.
     */
    public TopicDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here defines the positions used by bindValues and readEntity; _id is an
        // INTEGER PRIMARY KEY and so aliases SQLite's rowid, and with AUTOINCREMENT SQLite does
        // not reuse the ids of deleted rows. Inserting a column anywhere but the end shifts every
        // later index in this class.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOPIC_ID\" TEXT," + // 1: topicId
                "\"TOPIC_TITLE\" TEXT," + // 2: topicTitle
                "\"CIRCLE_ID\" TEXT," + // 3: circleId
                "\"CIRCLE_NAME\" TEXT," + // 4: circleName
                "\"CIRCLE_IMAGE\" TEXT," + // 5: circleImage
                "\"PROFILE_ID\" TEXT," + // 6: profileId
                "\"CREATOR\" TEXT," + // 7: creator
                "\"CREATOR_IMAGE\" TEXT," + // 8: creatorImage
                "\"CONTENT\" TEXT," + // 9: content
                "\"VISIT\" TEXT," + // 10: visit
                "\"PRAISE_NUM\" TEXT," + // 11: praiseNum
                "\"COMMENT_NUM\" TEXT," + // 12: commentNum
                "\"SHOW_COMMENT_NUMBER\" TEXT," + // 13: showCommentNumber
                "\"SHOW_PRAISE_NUMBER\" TEXT," + // 14: showPraiseNumber
                "\"CREATE_TIME\" TEXT," + // 15: createTime
                "\"PERFECT\" TEXT," + // 16: perfect
                "\"TOP\" TEXT," + // 17: top
                "\"HOT\" TEXT," + // 18: hot
                "\"IS_ADD\" TEXT," + // 19: isAdd
                "\"CIRCLE_OWNER\" INTEGER NOT NULL ," + // 20: circleOwner
                "\"HIDDEN\" TEXT," + // 21: hidden
                "\"INVALID_WORDS\" TEXT," + // 22: invalidWords
                "\"MODIFY_TIME\" TEXT," + // 23: modifyTime
                "\"REASON\" TEXT," + // 24: reason
                "\"VISIT_TIMES\" TEXT," + // 25: visitTimes
                "\"TYPE\" TEXT," + // 26: type
                "\"IS_PRAISED\" TEXT," + // 27: isPraised
                "\"AUDIT\" TEXT);"); // 28: audit
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it is silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_DB\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicDB entity) {
        // Statements are compiled once and reused, so old parameters are wiped first; any field
        // left unbound below then goes in as SQL NULL instead of a value from the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so on insert SQLite picks the next rowid; a
        // non-null id is written as given, which is how updates and explicit-key inserts target an
        // existing row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }

        // Every String field follows the same pattern: bind at its Property ordinal plus one if
        // non-null, otherwise leave the cleared NULL. For example praiseNum has ordinal 11 and
        // binds at index 12.
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(2, topicId);
        }

        String topicTitle = entity.getTopicTitle();
        if (topicTitle != null) {
            stmt.bindString(3, topicTitle);
        }

        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(4, circleId);
        }

        String circleName = entity.getCircleName();
        if (circleName != null) {
            stmt.bindString(5, circleName);
        }

        String circleImage = entity.getCircleImage();
        if (circleImage != null) {
            stmt.bindString(6, circleImage);
        }

        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(7, profileId);
        }

        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(8, creator);
        }

        String creatorImage = entity.getCreatorImage();
        if (creatorImage != null) {
            stmt.bindString(9, creatorImage);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }

        String visit = entity.getVisit();
        if (visit != null) {
            stmt.bindString(11, visit);
        }

        String praiseNum = entity.getPraiseNum();
        if (praiseNum != null) {
            stmt.bindString(12, praiseNum);
        }

        String commentNum = entity.getCommentNum();
        if (commentNum != null) {
            stmt.bindString(13, commentNum);
        }

        String showCommentNumber = entity.getShowCommentNumber();
        if (showCommentNumber != null) {
            stmt.bindString(14, showCommentNumber);
        }

        String showPraiseNumber = entity.getShowPraiseNumber();
        if (showPraiseNumber != null) {
            stmt.bindString(15, showPraiseNumber);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(16, createTime);
        }

        String perfect = entity.getPerfect();
        if (perfect != null) {
            stmt.bindString(17, perfect);
        }

        String top = entity.getTop();
        if (top != null) {
            stmt.bindString(18, top);
        }

        String hot = entity.getHot();
        if (hot != null) {
            stmt.bindString(19, hot);
        }

        String isAdd = entity.getIsAdd();
        if (isAdd != null) {
            stmt.bindString(20, isAdd);
        }
        // circleOwner is always bound, since the column is NOT NULL and a primitive boolean cannot
        // be null; true becomes 1 and false becomes 0.
        stmt.bindLong(21, entity.getCircleOwner() ? 1L : 0L);

        String hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindString(22, hidden);
        }

        String invalidWords = entity.getInvalidWords();
        if (invalidWords != null) {
            stmt.bindString(23, invalidWords);
        }

        String modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindString(24, modifyTime);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(25, reason);
        }

        String visitTimes = entity.getVisitTimes();
        if (visitTimes != null) {
            stmt.bindString(26, visitTimes);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(27, type);
        }

        String isPraised = entity.getIsPraised();
        if (isPraised != null) {
            stmt.bindString(28, isPraised);
        }

        // audit, ordinal 28, is the last column, so index 29 is the highest parameter the
        // statement holds; a new field would continue at index 30.
        String audit = entity.getAudit();
        if (audit != null) {
            stmt.bindString(29, audit);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicDB entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // the two must be kept identical, or rows written through one path will differ from rows
        // written through the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // The Long is unboxed here, which is safe only because the null check above runs
            // first.
            stmt.bindLong(1, id);
        }

        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(2, topicId);
        }

        String topicTitle = entity.getTopicTitle();
        if (topicTitle != null) {
            stmt.bindString(3, topicTitle);
        }

        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(4, circleId);
        }

        String circleName = entity.getCircleName();
        if (circleName != null) {
            stmt.bindString(5, circleName);
        }

        String circleImage = entity.getCircleImage();
        if (circleImage != null) {
            stmt.bindString(6, circleImage);
        }

        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(7, profileId);
        }

        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(8, creator);
        }

        String creatorImage = entity.getCreatorImage();
        if (creatorImage != null) {
            stmt.bindString(9, creatorImage);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }

        String visit = entity.getVisit();
        if (visit != null) {
            stmt.bindString(11, visit);
        }

        String praiseNum = entity.getPraiseNum();
        if (praiseNum != null) {
            stmt.bindString(12, praiseNum);
        }

        String commentNum = entity.getCommentNum();
        if (commentNum != null) {
            stmt.bindString(13, commentNum);
        }

        String showCommentNumber = entity.getShowCommentNumber();
        if (showCommentNumber != null) {
            stmt.bindString(14, showCommentNumber);
        }

        String showPraiseNumber = entity.getShowPraiseNumber();
        if (showPraiseNumber != null) {
            stmt.bindString(15, showPraiseNumber);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(16, createTime);
        }

        String perfect = entity.getPerfect();
        if (perfect != null) {
            stmt.bindString(17, perfect);
        }

        String top = entity.getTop();
        if (top != null) {
            stmt.bindString(18, top);
        }

        String hot = entity.getHot();
        if (hot != null) {
            stmt.bindString(19, hot);
        }

        String isAdd = entity.getIsAdd();
        if (isAdd != null) {
            stmt.bindString(20, isAdd);
        }
        // Same 1 or 0 encoding of circleOwner as in the other overload, so readEntity can decode
        // either with a nonzero test.
        stmt.bindLong(21, entity.getCircleOwner() ? 1L : 0L);

        String hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindString(22, hidden);
        }

        String invalidWords = entity.getInvalidWords();
        if (invalidWords != null) {
            stmt.bindString(23, invalidWords);
        }

        String modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindString(24, modifyTime);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(25, reason);
        }

        String visitTimes = entity.getVisitTimes();
        if (visitTimes != null) {
            stmt.bindString(26, visitTimes);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(27, type);
        }

        String isPraised = entity.getIsPraised();
        if (isPraised != null) {
            stmt.bindString(28, isPraised);
        }

        String audit = entity.getAudit();
        if (audit != null) {
            stmt.bindString(29, audit);
        }
    }

    /**
     * Reads only the key column, at offset+0, because _id is the first column; a NULL there yields
     * a null key rather than 0, which getLong would return.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull test keeps a missing id distinct from a real id of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TopicDB readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must match
        // the column order. The offset is where this table's columns start in the cursor: 0 for a
        // plain query, or for example 29 if another 29-column table came first, making topicTitle
        // column 31. circleOwner alone skips the isNull check and is decoded as nonzero equals
        // true, relying on the NOT NULL column.
        TopicDB entity = new TopicDB(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // topicId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topicTitle
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // circleId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // circleName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // circleImage
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // profileId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // creator
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // creatorImage
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // visit
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // praiseNum
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // commentNum
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // showCommentNumber
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // showPraiseNumber
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // createTime
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // perfect
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // top
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // hot
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // isAdd
                cursor.getShort(offset + 20) != 0, // circleOwner
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // hidden
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // invalidWords
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // modifyTime
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // reason
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // visitTimes
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // type
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // isPraised
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // audit
        );
        // The caller receives a fresh object; nothing here registers it with a session or cache,
        // which is left to the base class.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TopicDB entity, int offset) {
        // Overwrites every field of an existing entity in place, reading the same positions as the
        // constructor path, so an object already held elsewhere picks up the stored values without
        // being replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopicTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCircleId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCircleName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCircleImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProfileId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreator(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatorImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVisit(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPraiseNum(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCommentNum(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShowCommentNumber(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShowPraiseNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCreateTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPerfect(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTop(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHot(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsAdd(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // The NOT NULL column lets this read without a null check; any nonzero stored value counts
        // as true.
        entity.setCircleOwner(cursor.getShort(offset + 20) != 0);
        entity.setHidden(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setInvalidWords(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setModifyTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setReason(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVisitTimes(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setType(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setIsPraised(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // The last column, at offset+28; fields added later must be read here, in the constructor
        // path, and in both bindValues overloads.
        entity.setAudit(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(TopicDB entity, long rowId) {
        // After an insert, the rowid SQLite returns is the _id value because of the INTEGER
        // PRIMARY KEY alias, so it is copied into the entity and returned as the key; an entity
        // inserted with a null id thus gains its generated id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TopicDB entity) {
        // A null entity yields a null key instead of throwing; a non-null entity that was never
        // saved also gives null, since its id is unset.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(TopicDB entity) {
        // Reports whether the entity already carries an id, for example after it was loaded or
        // inserted; an entity built in code with a null id reports false until
        // updateKeyAfterInsert sets it.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, telling the base class that TopicDB objects may be changed after creation,
        // which fits the setters used by updateKeyAfterInsert and by the in-place readEntity.
        return true;
    }

}
