/*
 * Carries a server reply describing changes to three kinds of account records: organization
 * members, person details, and member-to-department links. Each kind is split into lists of added,
 * modified and removed entries, alongside three status strings. It is a plain holder on top of
 * BaseResponse: every setter stores the reference it is given and every getter returns that same
 * reference. No list is copied, a field never set stays null, and a caller that edits a returned
 * list edits the response itself.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.response;

import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.List;

public class PersonInfoResponse extends BaseResponse{
    /**
     * Added, changed and removed OrgMember entries; any of them is null until its setter is
     * called, so readers should check before iterating.
     */
    private List<OrgMember> newOrgMembers;
    private List<OrgMember> modifyOrgMembers;
    private List<OrgMember> deleteOrgMembers;

    /**
     * Held as an opaque string; nothing in this class parses or validates it.
     */
    private String membStatus;

    /**
     * PersonInfo change lists; the added list is reached through getNewOrgPersonInfos and
     * setNewOrgPersonInfos, whose names differ from the field's.
     */
    private List<PersonInfo> newPersonInfos;
    private List<PersonInfo> modifyPersonInfos;
    private List<PersonInfo> delPersonInfos;

    /**
     * Change lists for OrgMembDept records, following the same added, modified and removed split
     * as the two groups above.
     */
    private List<OrgMembDept> newOrgMembDepts;
    private List<OrgMembDept> modifyOrgMembDepts;
    private List<OrgMembDept> delOrgMembDepts;

    /**
     * Two more status strings, stored exactly as set, with no link enforced between them and any
     * of the lists.
     */
    private String membSumStatus;
    private String membDeptStatus;

    public List<OrgMember> getNewOrgMembers() {
        return newOrgMembers;
    }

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
