package com.torvodex.common.httpmodule.entity.response.dbp;

/**
 * Reply of the live info request.
 */
public class GetLiveInfoResp {

}
