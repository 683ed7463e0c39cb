package com.torvodex.common.httpmodule.entity.request.nankaimoos;

/**
 * Query of the advertisements of a location.
 */
public class AdverListByLocReq {

}
