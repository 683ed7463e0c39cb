package com.torvodex.common.httpmodule.entity.response.dbp;

/**
 * Reply of the close spots video request.
 */
public class GetCloseSpotsVideoResp {

}
