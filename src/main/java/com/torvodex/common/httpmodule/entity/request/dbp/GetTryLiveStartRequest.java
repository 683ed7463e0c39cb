/*
 * A request body pairing a liveId with loginId, subjectId, sign and validCode, each mapped by
 * SerializedName to a key of the same name.
 */
package com.torvodex.common.httpmodule.entity.request.dbp;

import com.google.gson.annotations.SerializedName;

public class GetTryLiveStartRequest {
    @SerializedName(value = "loginId")
    private String loginId;
    /**
     * Has no default, so it stays null until setLiveId is called.
     */
    @SerializedName(value = "liveId")
    private String liveId;
    /**
     * Starts as the empty string rather than null, so with Gson's default of skipping nulls the
     * subjectId key is written even when never set.
     */
    @SerializedName(value = "subjectId")
    private String subjectId = "";
    @SerializedName(value = "sign")
    private String sign;
    @SerializedName(value = "validCode")
    private String validCode;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
