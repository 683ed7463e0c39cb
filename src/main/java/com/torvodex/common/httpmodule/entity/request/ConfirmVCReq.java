package com.torvodex.common.httpmodule.entity.request;

/**
 * Body confirming the verification code a phone received.
 */
public class ConfirmVCReq {

    private String mobile;
    private String vcCode;

    public ConfirmVCReq() {
    }

    public ConfirmVCReq(String mobile, String vcCode) {
        this.mobile = mobile;
        this.vcCode = vcCode;
    }
}
