/*
 * Stand-in for Alibaba VOD upload's result (no registry serves it): the id VOD gave the video.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class VodUploadResult {
    private final String videoid;

    public VodUploadResult(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoid() {
        return videoid;
    }
}
