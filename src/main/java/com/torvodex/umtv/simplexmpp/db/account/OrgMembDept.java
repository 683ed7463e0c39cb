/*
 * Serializable record linking a member profile to a department, with org, weight, duty, path and
 * class details. It also has a modifyFlag that the constructor leaves at 0. Equality and hashing
 * use only departmentId and profileId. Two instances with different ids, duties or weights are
 * therefore equal when those two fields match, and a HashSet or HashMap keeps only one of them.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

public class OrgMembDept implements Serializable {
	private static final long serialVersionUID = -90983276967126272L;
    private Long id;
    private long memberId;
    private long profileId;
    private long departmentId;
    private long memberDeptId;
    private long orgId;
    private int weight;
    private String dutyName;
    private String dutyType;
    private String pathName;
    private String classId;

    /**
     * Not set by either constructor, so it stays 0 until setModifyFlag is called.
     */
    private int modifyFlag;
    
    public OrgMembDept(Long id,
                       long memberId,
                       long profileId,
                       long departmentId,
                       long memberDeptId,
                       long orgId,
                       int weight,
                       String dutyName,
                       String dutyType,
                       String pathName,
                       String classId) {
        super();
        this.id = id;
        this.memberId = memberId;
        this.profileId = profileId;
        this.departmentId = departmentId;
        this.memberDeptId = memberDeptId;
        this.orgId = orgId;
        this.weight = weight;
        this.dutyName = dutyName;
        this.dutyType = dutyType;
        this.pathName = pathName;
        this.classId = classId;
    }
    public OrgMembDept() {
    }
    /**
     * Checks identity first, then compares departmentId and profileId for another OrgMembDept. Any
     * other type reaches Object.equals, which returns false here because the identity case was
     * already handled.
     */
    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(o instanceof OrgMembDept) {
            OrgMembDept other = (OrgMembDept)o;
            return departmentId == other.departmentId && profileId == other.profileId
                ? true
                    : false;
        } else {
            return super.equals(o);
        }
    }
    @Override
    public int hashCode() {
        // Folds each long's high 32 bits onto its low 32 bits, then combines the two with
        // multiplier 31. For departmentId 5 and profileId 7 the result is 31 * 5 + 7 = 162. It
        // uses the same two fields as equals, so equal objects always hash alike.
        int result = (int) (departmentId ^ (departmentId >>> 32));
        result = 31 * result + (int) (profileId ^ (profileId >>> 32));
        return result;
    }
    public int getModifyFlag() {
        return modifyFlag;
    }
    public void setModifyFlag(int modifyFlag) {
        this.modifyFlag = modifyFlag;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getMemberId() {
        return memberId;
    }
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
    public long getProfileId() {
        return profileId;
    }
    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }
    public long getDepartmentId() {
        return departmentId;
    }
    /**
     * Changing departmentId or profileId while the object sits in a hash-based collection changes
     * its hash, so it would no longer be found there.
     */
    public void setDepartmentId(long deptId) {
        this.departmentId = deptId;
    }
    public long getMemberDeptId() {
        return memberDeptId;
    }
    public void setMemberDeptId(long memberDeptId) {
        this.memberDeptId = memberDeptId;
    }
    public long getOrgId() {
        return orgId;
    }
    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }
    public int getWeight() {
        return weight;
    }
    public void setWeight(int weight) {
        this.weight = weight;
    }
    public String getDutyName() {
        return dutyName;
    }
    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }
    public String getDutyType() {
        return dutyType;
    }
    public void setDutyType(String dutyType) {
        this.dutyType = dutyType;
    }
    public String getPathName() {
        return pathName;
    }
    public void setPathName(String pathName) {
        this.pathName = pathName;
    }
    public String getClassId() {
        return classId;
    }
    public void setClassId(String classId) {
        this.classId = classId;
    }
    
}
