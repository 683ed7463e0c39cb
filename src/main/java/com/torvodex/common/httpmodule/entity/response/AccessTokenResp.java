package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply of the WeChat login: the open id and, for a bound phone, its login code.
 */
public class AccessTokenResp {

    private String openId;
    private String mobile;
    private String loginCode;

    public String getOpenId() {
        return openId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLoginCode() {
        return loginCode;
    }
}
