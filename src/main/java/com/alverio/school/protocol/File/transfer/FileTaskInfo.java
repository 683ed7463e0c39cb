/*
 * Plain mutable holder for the settings of one transfer task. It checks nothing, so every field
 * stays null or 0 until a caller sets it.
 */
package com.alverio.school.protocol.File.transfer;

import com.loopj.android.http.RequestParams;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;

/**
 * One upload or download that TransferManager runs: the request URL and parameters, the local
 * file, and where the transfer stands.
 */
public class FileTaskInfo {
    /**
     * Stored as given; nothing here keeps it unique.
     */
    private String taskId;
    /**
     * An int code whose meaning comes from the caller that sets it.
     */
    private int type;
    private String url;
    private String fileName;
    private String filePath;
    /**
     * The loopj parameters sent with the HTTP request to url.
     */
    private RequestParams requestParams;
    /**
     * The database record of the local file that this task belongs to.
     */
    private LocalFile localFile;
    private int transferStatus;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public LocalFile getLocalFile() {
        return localFile;
    }

    public void setLocalFile(LocalFile localFile) {
        this.localFile = localFile;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }
}
