/*
 * Holds one circle-message row as fourteen mutable fields, each with a plain getter and setter and
 * no checks between them. The full constructor sets all fourteen in declaration order. The empty
 * constructor leaves object fields null and numbers at 0 until setters fill them. Instances are
 * Serializable.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "CIRCLE_MESSAGE"; CircleMessageDao says each column.
 */
public class CircleMessage implements Serializable {

    /**
     * Kept at 1 so the serialized form's version does not change when the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so it can be null, while messageId below is a primitive long that reads 0 when
     * unset.
     */
    private Long id;
    private long messageId;
    private String circleId;
    private String publicjid;
    private String fromJid;
    private String commentToJid;
    private String commentId;
    private String pId;
    private String content;
    /**
     * The time is kept as a String, so nothing here parses it or orders messages by it.
     */
    private String messageTime;
    private String nextId;
    private int type;
    private int flag;
    private String circleDetail;

    public CircleMessage() {
    }

    /**
     * Nine String parameters sit between messageId and type, so a call that shifts one by a place
     * still compiles and stores values in the wrong fields; the order is the field declaration
     * order.
     */
    public CircleMessage(Long id, long messageId, String circleId, String publicjid, String fromJid, String commentToJid, String commentId, String pId, String content, String messageTime, String nextId, int type, int flag, String circleDetail) {
        this.id = id;
        this.messageId = messageId;
        this.circleId = circleId;
        this.publicjid = publicjid;
        this.fromJid = fromJid;
        this.commentToJid = commentToJid;
        this.commentId = commentId;
        this.pId = pId;
        this.content = content;
        this.messageTime = messageTime;
        this.nextId = nextId;
        this.type = type;
        this.flag = flag;
        this.circleDetail = circleDetail;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getPublicjid() {
        return publicjid;
    }

    public void setPublicjid(String publicjid) {
        this.publicjid = publicjid;
    }

    public String getFromJid() {
        return fromJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    public String getCommentToJid() {
        return commentToJid;
    }

    public void setCommentToJid(String commentToJid) {
        this.commentToJid = commentToJid;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getNextId() {
        return nextId;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getCircleDetail() {
        return circleDetail;
    }

    public void setCircleDetail(String circleDetail) {
        this.circleDetail = circleDetail;
    }
}
