/*
 * Holds a visitToken and the profileId it goes with, each read from the JSON key of the same name.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

public class VisitToken {
    @SerializedName(value = "visitToken")
    private String visitToken;
    @SerializedName(value = "profileId")
    private String profileId;

    public String getVisitToken() {
        return visitToken;
    }

    public void setVisitToken(String visitToken) {
        this.visitToken = visitToken;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    /**
     * Prints profileId before visitToken, the reverse of the field order.
     */
    @Override
    public String toString() {
        return "VisitToken{" +
                "profileId='" + profileId + '\'' +
                ", visitToken='" + visitToken + '\'' +
                '}';
    }
}
