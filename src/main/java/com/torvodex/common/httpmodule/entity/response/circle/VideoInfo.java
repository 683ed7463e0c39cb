/*
 * Pairs a video's id with the URL of its file, both read-only through getters.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

/**
 * An uploaded video.
 */
public class VideoInfo {

    private String videoId;
    private String fileUrl;

    public String getVideoId() {
        return videoId;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
