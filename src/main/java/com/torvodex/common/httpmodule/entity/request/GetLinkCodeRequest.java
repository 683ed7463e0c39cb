package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of createCode: asks for a screen projection code.
 */
public class GetLinkCodeRequest {

}
