/*
 * Stand-in for Alibaba VOD upload's video description (no registry serves it).
 */
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
    private String title;
    private String desc;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
