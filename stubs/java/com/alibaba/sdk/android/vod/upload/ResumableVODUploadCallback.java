/*
 * Stand-in for Alibaba VOD upload's callback (no registry serves it).
 */
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

public abstract class ResumableVODUploadCallback {

    public void onUploadFinished(UploadFileInfo info, VodUploadResult result) {
    }

    public void onUploadFailed(UploadFileInfo info, String code, String message) {
    }
}
