package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of route.
 */
public class RouteReq {

}
