/*
 * Carries one notice record as a serializable bean: fifteen fields set by the full constructor
 * plus a users list that only setUsers fills. The fifteen cover the key, packet and notice ids,
 * sender and receiver, org and conversation ids, sequence, unread count, notification and content
 * types, subject, content, source type and date. Constructors and accessors only copy references.
 * The Date and List a caller passes are therefore the same objects the instance later returns.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * greenDAO entity of table "RELIABLE_NOTICE"; ReliableNoticeDao says each column.
 */
public class ReliableNotice implements Serializable {

    /**
     * Explicit so the serialized form's version is not derived from the field list and does not
     * shift when fields change.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String packetId;
    private String fromUser;
    private String toUser;
    private String noticeId;
    private String orgid;
    private String conversationId;
    /**
     * sequence is a long, and unReadCount and srcType are ints, so none can be null; after the
     * no-argument constructor all three read 0.
     */
    private long sequence;
    private int unReadCount;
    private String notificationType;
    private String contentType;
    private String subject;
    private String content;
    private int srcType;
    /**
     * The Date is held by reference, so getDate returns this same object and mutating it changes
     * the notice's date too.
     */
    private Date date;
    /** The receivers the notice is sent to; not stored. */
    private List<String> users;

    public ReliableNotice() {
    }

    /**
     * users is not among the parameters, so a notice built here returns null from getUsers until
     * setUsers is called.
     */
    public ReliableNotice(Long id, String packetId, String fromUser, String toUser, String noticeId, String orgid, String conversationId, long sequence, int unReadCount, String notificationType, String contentType, String subject, String content, int srcType, Date date) {
        this.id = id;
        this.packetId = packetId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.noticeId = noticeId;
        this.orgid = orgid;
        this.conversationId = conversationId;
        this.sequence = sequence;
        this.unReadCount = unReadCount;
        this.notificationType = notificationType;
        this.contentType = contentType;
        this.subject = subject;
        this.content = content;
        this.srcType = srcType;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSrcType() {
        return srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Returns the stored list itself, not a copy, and null when setUsers was never called.
     */
    public List<String> getUsers() {
        return users;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getUsers.
     */
    public void setUsers(List<String> users) {
        this.users = users;
    }
}
