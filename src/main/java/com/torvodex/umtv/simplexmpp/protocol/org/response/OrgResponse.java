/*
 * Carries a get-org reply: the status of its item and the organisations parsed from it.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.response;

import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Organisations of a get-org reply, with the status of its item.
 */
public class OrgResponse extends BaseResponse {

    private String orgInfoStatus;
    /**
     * Starts as an empty list, so getOrgInfos is non-null until setOrgInfos replaces it; a
     * response a parser returns early keeps this empty list.
     */
    private List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();

    public String getOrgInfoStatus() {
        return orgInfoStatus;
    }

    public void setOrgInfoStatus(String orgInfoStatus) {
        this.orgInfoStatus = orgInfoStatus;
    }

    public List<OrgInfo> getOrgInfos() {
        return orgInfos;
    }

    public void setOrgInfos(List<OrgInfo> orgInfos) {
        this.orgInfos = orgInfos;
    }
}
