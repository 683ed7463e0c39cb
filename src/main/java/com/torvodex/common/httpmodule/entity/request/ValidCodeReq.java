/*
 * Request body holding only loginId, which the constructor composes from an account and an area.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class ValidCodeReq {

    @SerializedName("loginId")
    private String loginId;

    public ValidCodeReq(String account, String area) {
        // Joins the two with the literal "@y/", so account "user1" and area "cn" give
        // "user1@y/cn". A null argument appears as the text "null".
        this.loginId = account + "@y/" + area;
    }

    public String getLoginId() {
        return loginId;
    }

    @Override
    public String toString() {
        return "ValidCodeReq{" +
                "loginId='" + loginId + '\'' +
                '}';
    }
}
