/*
 * Stand-in for Alibaba VOD upload's queued file (no registry serves it).
 */
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {
    private final String filePath;
    private final VodInfo vodInfo;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    @Override
    public String toString() {
        return filePath;
    }
}
