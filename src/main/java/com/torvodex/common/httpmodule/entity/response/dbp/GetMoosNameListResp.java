package com.torvodex.common.httpmodule.entity.response.dbp;

/**
 * Reply of the live school name list request.
 */
public class GetMoosNameListResp {

}
