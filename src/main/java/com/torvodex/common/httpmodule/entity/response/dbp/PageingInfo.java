package com.torvodex.common.httpmodule.entity.response.dbp;

/**
 * Paging of the live list.
 */
public class PageingInfo {

}
