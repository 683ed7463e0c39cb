/*
 * Carries one profileId under the JSON key profileId; the field is package-private, so classes in
 * this package can also read it directly.
 */
package com.torvodex.common.httpmodule.entity.request.nankaimoos;

import com.google.gson.annotations.SerializedName;

public class WhetherNeedsAuthReq {

    @SerializedName(value = "profileId")
    String profileId;

    public String getProfileId() {
        return profileId;
    }
    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
