/*
 * Holds a cloud file id, its file URL and a status list; with no SerializedName annotations, Gson
 * matches JSON keys to these field names exactly.
 */
package com.torvodex.common.httpmodule.entity.response;

public class CloudFileIdResp {

    private String cloudFileId;
    private String fileUrl;
    /**
     * Typed as Object, so Gson fills it with a generic structure, such as a List for a JSON array,
     * and callers must check the type before use.
     */
    private Object statusList;

    public String getCloudFileId() {
        return cloudFileId;
    }

    public void setCloudFileId(String cloudFileId) {
        this.cloudFileId = cloudFileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Object getStatusList() {
        return statusList;
    }

    public void setStatusList(Object statusList) {
        this.statusList = statusList;
    }

    @Override
    public String toString() {
        return "CloudFileIdResp{" +
                "cloudFileId='" + cloudFileId + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", statusList=" + statusList +
                '}';
    }
}
