package com.torvodex.common.httpmodule.entity.request;

/**
 * Body asking for a verification code sent to a phone.
 */
public class VCCodeReq {

    private String mobile;

    public VCCodeReq() {
    }

    public VCCodeReq(String mobile) {
        this.mobile = mobile;
    }
}
