package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of getVisitToken.
 */
public class VisitTokenReq {

}
