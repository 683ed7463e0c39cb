package com.torvodex.common.httpmodule.entity.response.dbp;

/**
 * A menu of a live.
 */
public class HttpliveMenusInfo {

}
