package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply of route.
 */
public class RouteMessage {

}
