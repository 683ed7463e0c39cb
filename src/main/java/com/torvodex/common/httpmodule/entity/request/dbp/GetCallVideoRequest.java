package com.torvodex.common.httpmodule.entity.request.dbp;

/**
 * Body of the call video request.
 */
public class GetCallVideoRequest {

}
