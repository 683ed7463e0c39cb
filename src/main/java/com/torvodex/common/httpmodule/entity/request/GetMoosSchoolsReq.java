/*
 * Request body pairing a profileId with an etag, serialized under those keys. Both are plain
 * strings stored without checks.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class GetMoosSchoolsReq {

    @SerializedName("profileId")
    private String profileId;
    @SerializedName("etag")
    private String etag;

    /**
     * Takes profileId first and then etag; both are strings, so a swap compiles silently.
     */
    public GetMoosSchoolsReq(String profileId, String etag) {
        this.profileId = profileId;
        this.etag = etag;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

}
