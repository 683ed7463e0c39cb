/*
 * Carries the result of an organization-member sync: three status strings plus lists of new,
 * modified and deleted entries for three record types. The record types are department links
 * (OrgMembDept), person details (PersonInfo) and memberships (OrgMember). It extends BaseResponse
 * and holds no logic. A producer fills it through the setters, and a consumer reads each part
 * through the matching getter. Any field never set reads back as null.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.response;

import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.List;

public class OrgMembSumResponse extends BaseResponse {
    /**
     * Overall summary status, kept apart from the two other status strings.
     */
    private String                  membSumStatus;
    /**
     * Department-link lists, split into new, modified and deleted records.
     */
    private List<OrgMembDept> newOrgMembDepts;
    private List<OrgMembDept> modifyOrgMembDepts;
    private List<OrgMembDept>       delOrgMembDepts;
    private String                  membDeptStatus;
    /**
     * Person-detail lists; the new-list accessors are named getNewOrgPersonInfos and
     * setNewOrgPersonInfos rather than after this field.
     */
    private List<PersonInfo> newPersonInfos;
    private List<PersonInfo> modifyPersonInfos;
    private List<PersonInfo>        delPersonInfos;
    private String                  membStatus;
    /**
     * Membership lists; the deleted list is named deleteOrgMembers, not del-prefixed like the
     * other two groups, and its accessors follow that name.
     */
    private List<OrgMember> newOrgMembers;
    private List<OrgMember> modifyOrgMembers;
    private List<OrgMember>         deleteOrgMembers;

    public List<OrgMember> getNewOrgMembers() {
        return newOrgMembers;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through the getter.
     */
    public void setNewOrgMembers(List<OrgMember> newOrgMembers) {
        this.newOrgMembers = newOrgMembers;
    }

    public List<OrgMember> getModifyOrgMembers() {
        return modifyOrgMembers;
    }

    public void setModifyOrgMembers(List<OrgMember> modifyOrgMembers) {
        this.modifyOrgMembers = modifyOrgMembers;
    }

    public List<OrgMember> getDeleteOrgMembers() {
        return deleteOrgMembers;
    }

    public void setDeleteOrgMembers(List<OrgMember> deleteOrgMembers) {
        this.deleteOrgMembers = deleteOrgMembers;
    }

    public String getMembStatus() {
        return membStatus;
    }

    public void setMembStatus(String membStatus) {
        this.membStatus = membStatus;
    }

    /**
     * Returns the newPersonInfos field; callers must use this Org-prefixed name to reach it.
     */
    public List<PersonInfo> getNewOrgPersonInfos() {
        return newPersonInfos;
    }

    public void setNewOrgPersonInfos(List<PersonInfo> newPersonInfos) {
        this.newPersonInfos = newPersonInfos;
    }

    public List<PersonInfo> getModifyPersonInfos() {
        return modifyPersonInfos;
    }

    public void setModifyPersonInfos(List<PersonInfo> modifyPersonInfos) {
        this.modifyPersonInfos = modifyPersonInfos;
    }

    public List<PersonInfo> getDelPersonInfos() {
        return delPersonInfos;
    }

    public void setDelPersonInfos(List<PersonInfo> delPersonInfos) {
        this.delPersonInfos = delPersonInfos;
    }

    public List<OrgMembDept> getNewOrgMembDepts() {
        return newOrgMembDepts;
    }

    public void setNewOrgMembDepts(List<OrgMembDept> newOrgMembDepts) {
        this.newOrgMembDepts = newOrgMembDepts;
    }

    public List<OrgMembDept> getModifyOrgMembDepts() {
        return modifyOrgMembDepts;
    }

    public void setModifyOrgMembDepts(List<OrgMembDept> modifyOrgMembDepts) {
        this.modifyOrgMembDepts = modifyOrgMembDepts;
    }

    public List<OrgMembDept> getDelOrgMembDepts() {
        return delOrgMembDepts;
    }

    public void setDelOrgMembDepts(List<OrgMembDept> delOrgMembDepts) {
        this.delOrgMembDepts = delOrgMembDepts;
    }

    public String getMembSumStatus() {
        return membSumStatus;
    }

    public void setMembSumStatus(String membSumStatus) {
        this.membSumStatus = membSumStatus;
    }

    public String getMembDeptStatus() {
        return membDeptStatus;
    }

    public void setMembDeptStatus(String membDeptStatus) {
        this.membDeptStatus = membDeptStatus;
    }
}
