/*
 * Search body where one field takes either a phone or a name; currPage is a String page number
 * with no default.
 */
package com.torvodex.common.httpmodule.entity.request.nankaimoos;

/**
 * Body of searchProfilesByMobileOrNameWithPage.
 */
public class SereachSchoolFellowReq {

    private String mobileOrName;
    private String currPage;

    public void setMobileOrName(String mobileOrName) {
        this.mobileOrName = mobileOrName;
    }

    public void setCurrPage(String currPage) {
        this.currPage = currPage;
    }
}
