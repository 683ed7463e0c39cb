package com.alverio.school.protocol.File.response;

/**
 * The reply to an upload: the URL of the stored file.
 */
public class FileUploadResult extends FileResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
