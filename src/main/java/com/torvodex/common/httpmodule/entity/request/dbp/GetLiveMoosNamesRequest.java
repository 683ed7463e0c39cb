package com.torvodex.common.httpmodule.entity.request.dbp;

/**
 * Body of the live school name list request.
 */
public class GetLiveMoosNamesRequest {

}
