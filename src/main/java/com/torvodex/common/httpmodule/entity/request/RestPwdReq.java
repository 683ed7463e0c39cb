package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of resetPwd.
 */
public class RestPwdReq {

}
