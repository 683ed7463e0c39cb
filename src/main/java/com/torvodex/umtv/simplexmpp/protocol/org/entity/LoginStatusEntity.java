/*
 * Serializable holder for one profile's login status, three counts (admin, apply and join) and an
 * admin-org string. Each field has a plain getter and setter. Fields start as 0 or null until they
 * are set.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.entity;

import java.io.Serializable;

public class LoginStatusEntity implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1536370472558714701L;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    private String profileId;

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    private int loginStatus;

    public int getAdminCount() {
        return adminCount;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public String getAdminOrg() {
        return adminOrg;
    }

    public void setAdminOrg(String adminOrg) {
        this.adminOrg = adminOrg;
    }

    private int adminCount;
    private int applyCount;
    private int joinCount;
    private String adminOrg;

}
