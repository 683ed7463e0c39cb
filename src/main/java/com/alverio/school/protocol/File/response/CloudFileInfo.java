package com.alverio.school.protocol.File.response;

/**
 * One file of a cloud folder as the file server lists it.
 */
public class CloudFileInfo {
    private String fileId;
    private String fileName;
    private Long fileSize;
    private String updateTime;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
