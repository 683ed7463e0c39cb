/*
 * Holds the current page and the total number of pages as ints, each read-only.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

/**
 * Paging of a list reply.
 */
public class PageVo {

    private int currPage;
    private int totalPage;

    public int getCurrPage() {
        return currPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
