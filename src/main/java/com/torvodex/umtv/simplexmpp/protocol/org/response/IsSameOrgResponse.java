/*
 * Holds the two profile ids that were asked about, and whether the server answered that they share
 * an organisation.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.response;

import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/**
 * Whether two profiles are in the same organisation (is-in-same-org).
 */
public class IsSameOrgResponse extends BaseResponse {

    private String profileId1;
    private String profileId2;

    public String getProfileId1() {
        return profileId1;
    }

    public void setProfileId1(String profileId1) {
        this.profileId1 = profileId1;
    }

    public void setProfileId2(String profileId2) {
        this.profileId2 = profileId2;
    }

    /**
     * False until setSame is called, so a response that was never filled reads as not in the same
     * organisation.
     */
    private boolean same;

    public boolean isSame() {
        return same;
    }

    public void setSame(boolean same) {
        this.same = same;
    }
}
