package com.torvodex.common.httpmodule.entity.response.dbp;

/**
 * Reply of the try-live start request.
 */
public class GetTryLiveStartResp {

}
