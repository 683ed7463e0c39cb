package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply of binding a phone: the phone and the code to log in with.
 */
public class BindMobileResp {

    private String mobile;
    private String loginCode;

    public String getMobile() {
        return mobile;
    }

    public String getLoginCode() {
        return loginCode;
    }
}
