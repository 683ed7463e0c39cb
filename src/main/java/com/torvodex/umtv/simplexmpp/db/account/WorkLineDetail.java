/*
 * Serializable bean with eleven fields and no key field. It is built either with all eleven values
 * or with only type, file name, size and URL. Accessors read and write the fields directly.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "WORK_LINE_DETAIL"; WorkLineDetailDao says each column.
 */
public class WorkLineDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * There is no id field, so an instance carries no key of its own.
     */
    private int type;
    private String fileName;
    /**
     * fileSize is an int, so sizes above Integer.MAX_VALUE (2147483647) cannot be represented.
     */
    private int fileSize;
    private String url;
    /**
     * createTime is a String; this class never parses it.
     */
    private String createTime;
    private String title;
    private String description;
    private String iconUrl;
    private String detailUrl;
    private String fromUrl;
    private String from;

    public WorkLineDetail() {
    }

    /**
     * Sets all eleven fields in declaration order; most parameters share the String type, so
     * getting the argument order right is up to the caller.
     */
    public WorkLineDetail(int type, String fileName, int fileSize, String url, String createTime, String title, String description, String iconUrl, String detailUrl, String fromUrl, String from) {
        this.type = type;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.url = url;
        this.createTime = createTime;
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.detailUrl = detailUrl;
        this.fromUrl = fromUrl;
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** A file or photo section of a post: its type, file name, size and URL. */
    public WorkLineDetail(int type, String fileName, int fileSize, String url) {
        // The seven fields not assigned here (createTime, title, description, iconUrl, detailUrl,
        // fromUrl, from) stay null.
        this.type = type;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.url = url;
    }
}
