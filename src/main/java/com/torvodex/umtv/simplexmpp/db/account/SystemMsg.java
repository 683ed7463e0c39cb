/*
 * Holds one system message as a serializable bean with twelve fields. The full constructor sets
 * all twelve in declaration order, and each field has a getter and setter. Unlike ReliableNotice,
 * contentType here is an int, so code moving values between the two types must convert it.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;
import java.util.Date;

/**
 * greenDAO entity of table "SYSTEM_MSG"; SystemMsgDao says each column.
 */
public class SystemMsg implements Serializable {

    /**
     * Fixed by hand so Java serialization does not derive a version from the field list.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String packetId;
    private String fromUser;
    private String toUser;
    private String orgid;
    private String conversationId;
    private String msgId;
    /**
     * sequence, unReadCount and contentType are primitives: they cannot hold null and default to 0
     * under the no-argument constructor.
     */
    private long sequence;
    private int unReadCount;
    private int contentType;
    private String content;
    /**
     * Stored by reference, so getDate hands back the same Date object and changes to it alter this
     * message.
     */
    private Date date;

    public SystemMsg() {
    }

    /**
     * Assigns all twelve arguments directly, nulls included; packetId, fromUser, toUser, orgid,
     * conversationId and msgId are adjacent Strings, so a reordering mistake still compiles.
     */
    public SystemMsg(Long id, String packetId, String fromUser, String toUser, String orgid, String conversationId, String msgId, long sequence, int unReadCount, int contentType, String content, Date date) {
        this.id = id;
        this.packetId = packetId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.orgid = orgid;
        this.conversationId = conversationId;
        this.msgId = msgId;
        this.sequence = sequence;
        this.unReadCount = unReadCount;
        this.contentType = contentType;
        this.content = content;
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

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
