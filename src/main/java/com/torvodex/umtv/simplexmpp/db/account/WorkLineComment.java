/*
 * Serializable bean with a Long key, seven string fields set by the full constructor, and an etag
 * string that only setEtag fills. Every accessor reads or writes its field directly, without
 * checks.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "WORK_LINE_COMMENT"; WorkLineCommentDao says each column.
 */
public class WorkLineComment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so the key can be null before one is assigned.
     */
    private Long id;
    private String circleId;
    private String commentId;
    private String commentJid;
    private String commentToJid;
    private String toCommentId;
    private String content;
    /**
     * contentTime is kept as a String, so no date parsing or format check happens here.
     */
    private String contentTime;
    /** The etag a request carries; not stored. */
    private String etag;

    public WorkLineComment() {
    }

    /**
     * etag is not a parameter, so it stays null until setEtag is called, and copying a comment
     * through this constructor drops it.
     */
    public WorkLineComment(Long id, String circleId, String commentId, String commentJid, String commentToJid, String toCommentId, String content, String contentTime) {
        this.id = id;
        this.circleId = circleId;
        this.commentId = commentId;
        this.commentJid = commentJid;
        this.commentToJid = commentToJid;
        this.toCommentId = toCommentId;
        this.content = content;
        this.contentTime = contentTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentJid() {
        return commentJid;
    }

    public void setCommentJid(String commentJid) {
        this.commentJid = commentJid;
    }

    public String getCommentToJid() {
        return commentToJid;
    }

    public void setCommentToJid(String commentToJid) {
        this.commentToJid = commentToJid;
    }

    public String getToCommentId() {
        return toCommentId;
    }

    public void setToCommentId(String toCommentId) {
        this.toCommentId = toCommentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentTime() {
        return contentTime;
    }

    public void setContentTime(String contentTime) {
        this.contentTime = contentTime;
    }

    /**
     * Returns null on objects from either constructor unless setEtag ran.
     */
    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
