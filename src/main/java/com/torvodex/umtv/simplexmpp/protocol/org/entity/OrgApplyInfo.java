/*
 * Holds one join request as plain string fields, with its identity defined by orgId alone through
 * equals and hashCode.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.entity;

import android.text.TextUtils;

/**
 * A request to join an organisation (member-apply rows). Two requests are equal when they are
 * for the same organisation, which is how the app finds the organisations already asked for.
 */
public class OrgApplyInfo {

    private String applyId;
    private String orgId;
    private String profileId;
    private String userName;
    private String no;
    private String name;
    private String email;
    private String telOffice;
    private String joinStatus;
    private String createTime;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelOffice() {
        return telOffice;
    }

    public void setTelOffice(String telOffice) {
        this.telOffice = telOffice;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only orgId, through TextUtils.equals, which treats two nulls as equal; for
        // example, two requests with applyIds "a" and "b" but the same orgId are equal, so a
        // HashSet keeps just one and List.contains finds either.
        return o instanceof OrgApplyInfo && TextUtils.equals(orgId, ((OrgApplyInfo) o).orgId);
    }

    @Override
    public int hashCode() {
        // Hashes orgId alone to match equals, with 0 for a null orgId, so all requests with a null
        // orgId share one bucket. Changing orgId while the object sits in a HashSet or HashMap
        // leaves it under its old hash, so set orgId before inserting.
        return orgId == null ? 0 : orgId.hashCode();
    }
}
