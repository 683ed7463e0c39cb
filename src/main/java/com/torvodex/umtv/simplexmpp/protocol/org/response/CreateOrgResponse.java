package com.torvodex.umtv.simplexmpp.protocol.org.response;

import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/**
 * The id of the organisation the server created (create-org).
 */
public class CreateOrgResponse extends BaseResponse {

    private String orgId;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
