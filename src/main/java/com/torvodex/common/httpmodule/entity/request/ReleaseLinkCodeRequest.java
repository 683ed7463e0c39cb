package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of releaseCode: gives a screen projection code back.
 */
public class ReleaseLinkCodeRequest {

}
