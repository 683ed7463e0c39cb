/*
 * Holds one cloud-file row: the file's ids, name, size and update time plus three more String
 * attributes, each behind a plain getter and setter. Nothing here validates or links the values,
 * and instances are Serializable.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "CLOUD_FILE"; CloudFileDao says each column.
 */
public class CloudFile implements Serializable {

    /**
     * Explicit, so the serialized form keeps version 1 across recompiles.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String fileId;
    private String fileName;
    /**
     * A boxed Long rather than a primitive, so the size may be null; a caller that unboxes
     * getFileSize() into a long gets a NullPointerException in that case.
     */
    private Long fileSize;
    private String updateTime;
    private String possessType;
    private String orgId;
    private String dirType;

    public CloudFile() {
    }

    /**
     * Takes its arguments in field order, and six of the eight are Strings, so a swapped pair
     * among them still compiles.
     */
    public CloudFile(Long id, String fileId, String fileName, Long fileSize, String updateTime, String possessType, String orgId, String dirType) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.updateTime = updateTime;
        this.possessType = possessType;
        this.orgId = orgId;
        this.dirType = dirType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPossessType() {
        return possessType;
    }

    public void setPossessType(String possessType) {
        this.possessType = possessType;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDirType() {
        return dirType;
    }

    public void setDirType(String dirType) {
        this.dirType = dirType;
    }
}
