/*
 * Request body that binds a mobile number to a profile, sent as JSON under the keys mobile,
 * profileId and returnResult. returnResult starts true.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class BindMobileReq {

    @SerializedName("mobile")
    private String  mobile;

    /**
     * Defaults to true; only setReturnResult changes it.
     */
    @SerializedName("returnResult")
    private boolean returnResult = true;

    @SerializedName("profileId")
    private String  profileId;

    /**
     * Both arguments are strings, so swapping mobile and profileId compiles but sends the wrong
     * values.
     */
    public BindMobileReq(String mobile, String profileId) {
        this.mobile = mobile;
        this.profileId = profileId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isReturnResult() {
        return returnResult;
    }

    public void setReturnResult(boolean returnResult) {
        this.returnResult = returnResult;
    }

    @Override
    public String toString() {
        // Prints returnResult first rather than in declaration order.
        return "BindMobileReq{" +
                "returnResult=" + returnResult +
                ", mobile='" + mobile + '\'' +
                ", profileId='" + profileId + '\'' +
                '}';
    }
}
