package com.alverio.school.protocol.File.response;

/**
 * The reply to a delete, move or transmit: the URL the file has afterwards.
 */
public class FileOperateResult extends FileResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
