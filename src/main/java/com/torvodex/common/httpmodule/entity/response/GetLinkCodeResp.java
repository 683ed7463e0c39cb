package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply of createCode.
 */
public class GetLinkCodeResp {

}
