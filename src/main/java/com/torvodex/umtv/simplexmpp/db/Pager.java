package com.torvodex.umtv.simplexmpp.db;

/**
 * Pages over rows numbered 1 to items (a message or notice sequence), pageSize rows a page. Page 1
 * holds the rows above 0 up to pageSize, the last page the newest rows.
 */
public class Pager {

    private final int pageSize;
    private long items;
    private long page;

    public Pager(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public void setItems(long items) {
        this.items = items;
    }

    public long getTotalPage() {
        return (items + pageSize - 1) / pageSize;
    }

    /** The rows of the current page lie above this row. */
    public long getStartRow() {
        return (page - 1) * pageSize;
    }

    /** The last row of the current page. */
    public long getEndRow() {
        return page * pageSize;
    }
}
