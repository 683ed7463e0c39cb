/*
 * Reply with getters only, so its fields are set by whatever builds the object. As an int, update
 * reads 0, the no-update value, when it is never set.
 */
package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply of the version check: update is 0 when none is needed.
 */
public class CheckVersionResp {

    private int update;
    private String desc;
    private String fileName;
    private String fileUrl;
    private String verifyCode;

    public int getUpdate() {
        return update;
    }

    public String getDesc() {
        return desc;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
