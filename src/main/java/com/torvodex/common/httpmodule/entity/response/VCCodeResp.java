package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply of the verification code request.
 */
public class VCCodeResp {

}
