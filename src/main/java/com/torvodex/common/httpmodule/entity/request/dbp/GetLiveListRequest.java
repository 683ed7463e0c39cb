/*
 * A request body for a paged list: loginId, sign and validCode travel with a condition, a
 * profileId, the page number and the page size. SerializedName fixes the JSON key of each value,
 * and every value, numeric ones included, is a String.
 */
package com.torvodex.common.httpmodule.entity.request.dbp;

import com.google.gson.annotations.SerializedName;

public class GetLiveListRequest {
    @SerializedName(value = "loginId")
    private String loginId;
    @SerializedName(value = "condition")
    private String condition;
    /**
     * Defaults to "20", so a request built without setPageSize still asks for twenty items per
     * page; the value is sent as text, not as a number.
     */
    @SerializedName(value = "pageSize")
    private String pageSize = "20";
    /**
     * Has no default, so it stays null until set, and because Gson leaves null fields out by
     * default the currPage key is then absent.
     */
    @SerializedName(value = "currPage")
    private String currPage;
    @SerializedName(value = "profileId")
    private String profileId;
    @SerializedName(value = "includeFileds")
    private String includeFileds;
    @SerializedName(value = "sign")
    private String sign;
    @SerializedName(value = "validCode")
    private String validCode;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCurrPage() {
        return currPage;
    }

    public void setCurrPage(String currPage) {
        this.currPage = currPage;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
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
