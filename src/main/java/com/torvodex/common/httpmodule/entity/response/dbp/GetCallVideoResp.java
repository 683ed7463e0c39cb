package com.torvodex.common.httpmodule.entity.response.dbp;

/**
 * Reply of the call video request.
 */
public class GetCallVideoResp {

}
