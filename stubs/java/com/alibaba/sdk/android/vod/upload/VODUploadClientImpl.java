/*
 * Stand-in for Alibaba VOD upload (no registry serves it): queues files and takes the STS
 * credentials, but there is no VOD service to reach here, so start() reports each queued file as
 * failed through the callback.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl {
    private final List<UploadFileInfo> files = new ArrayList<UploadFileInfo>();
    private ResumableVODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public void init(String accessKeyId, String accessKeySecret, String securityToken, String expireTime,
                     ResumableVODUploadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        for (UploadFileInfo file : files) {
            callback.onUploadFailed(file, "VodUnavailable", "no VOD service to upload to");
        }
    }
}
