/*
 * A request body whose SerializedName annotations pin each JSON key to the field name as written,
 * spelling includeFileds included. The Java fields can be renamed without changing the keys.
 */
package com.torvodex.common.httpmodule.entity.request.dbp;

import com.google.gson.annotations.SerializedName;

public class GetLiveListByIdRequest {
    @SerializedName(value = "loginId")
    private String loginId;
    /**
     * Defaults to the empty string, so the subjectId key is still written when no caller sets it,
     * since Gson drops only null fields by default.
     */
    @SerializedName(value = "subjectId")
    private String subjectId = "";
    @SerializedName(value = "includeFileds")
    private String includeFileds;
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

    public String getIncludeFileds() {
        return includeFileds;
    }

    public void setIncludeFileds(String includeFileds) {
        this.includeFileds = includeFileds;
    }
}
