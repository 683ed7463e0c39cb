package com.torvodex.umtv.simplexmpp.protocol.org.response;

import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries department, member-department, member and person changes in one response. Each group is
 * split into new, modified and deleted lists, with its own status string. Setters store the given
 * references as they are, without copying, so later changes to a passed-in list show through the
 * getters.
 */
public class DeptOrgMembResponse extends BaseResponse {
	
	/**
	 * These single-department fields are kept apart from the department lists below. Setting one
	 * never touches the other.
	 */
	private DepartmentInfo deleteDepartmentInfo; //被删除的部门
	
	private DepartmentInfo modifyDepartmentInfo; //更新的部门信息
	
	private DepartmentInfo newDepartmentInfo; //新增的部门
	
	/**
	 * Every list stays null until its setter is called, so callers must check for null rather than
	 * expect an empty list.
	 */
	private List<DepartmentInfo> newDepartmentInfos;	//新增的部门 	
	private List<DepartmentInfo> modifyDepartmentInfos;	//更新的部门
	private List<DepartmentInfo> deleteDepartmentInfos;
	
	private List<OrgMembDept> newOrgMembDepts;		//新增的member-dept	
	private List<OrgMembDept> modifyOrgMembDepts;	//更新的member-dept
	private List<OrgMembDept> deleteOrgMembDepts;
	
	private List<OrgMember> newOrgMembers;		//新增的member	
	private List<OrgMember> modifyOrgMembers;		//更新的member	
	private List<OrgMember> deleteOrgMembers;
	
	private List<PersonInfo> newPersonInfos;		//新增的person	
	private List<PersonInfo> modifyPersonInfos;		//更新的person	
	private List<PersonInfo> deletePersonInfos;
	
	/**
	 * Status strings are also null until set and are independent of each other.
	 */
	private String deptStatus;
	
	private String membDeptStatus;

	private String membStatus;
	
	private String personStatus;
	
	/**
	 * deptStatu and deptStatus are separate fields with separate accessors. A value written
	 * through one is not visible through the other.
	 */
	private String deptStatu;
	
	/**
	 * Created together with the object, so getOrgHash never returns null, even when no hash was
	 * added.
	 */
	private Map<String, String> orgHash = new HashMap<String, String>();


	/**
	 * @return the newPersonInfos
	 */
	public List<PersonInfo> getNewPersonInfos() {
		return newPersonInfos;
	}


	/**
	 * @return the orgHash
	 */
	public Map<String, String> getOrgHash() {
		// Returns the live map itself, so entries the caller adds or removes change this response
		// directly.
		return orgHash;
	}


	/**
	 * @param orgHashId  组织Id
	 * @param orgHashMd5 组织的hash值
	 */
	public void setOrgHashValue(String orgHashId, String orgHashMd5) {
		// Keyed by organization id. Adding the same id again replaces the earlier hash value.
		this.orgHash.put(orgHashId, orgHashMd5);
	}


	/**
	 * @param newPersonInfos the newPersonInfos to set
	 */
	public void setNewPersonInfos(List<PersonInfo> newPersonInfos) {
		this.newPersonInfos = newPersonInfos;
	}


	/**
	 * @return the modifyPersonInfos
	 */
	public List<PersonInfo> getModifyPersonInfos() {
		return modifyPersonInfos;
	}


	/**
	 * @param modifyPersonInfos the modifyPersonInfos to set
	 */
	public void setModifyPersonInfos(List<PersonInfo> modifyPersonInfos) {
		this.modifyPersonInfos = modifyPersonInfos;
	}


	/**
	 * @return the deletePersonInfos
	 */
	public List<PersonInfo> getDeletePersonInfos() {
		return deletePersonInfos;
	}


	/**
	 * @param deletePersonInfos the deletePersonInfos to set
	 */
	public void setDeletePersonInfos(List<PersonInfo> deletePersonInfos) {
		this.deletePersonInfos = deletePersonInfos;
	}

	/**
	 * @return the newOrgMembDepts
	 */
	public List<OrgMembDept> getNewOrgMembDepts() {
		return newOrgMembDepts;
	}

	/**
	 * @param newOrgMembDepts the newOrgMembDepts to set
	 */
	public void setNewOrgMembDepts(List<OrgMembDept> newOrgMembDepts) {
		this.newOrgMembDepts = newOrgMembDepts;
	}

	/**
	 * @return the modifyOrgMembDepts
	 */
	public List<OrgMembDept> getModifyOrgMembDepts() {
		return modifyOrgMembDepts;
	}

	/**
	 * @param modifyOrgMembDepts the modifyOrgMembDepts to set
	 */
	public void setModifyOrgMembDepts(List<OrgMembDept> modifyOrgMembDepts) {
		this.modifyOrgMembDepts = modifyOrgMembDepts;
	}

	/**
	 * @return the deleteOrgMembDepts
	 */
	public List<OrgMembDept> getDeleteOrgMembDepts() {
		return deleteOrgMembDepts;
	}

	/**
	 * @param deleteOrgMembDepts the deleteOrgMembDepts to set
	 */
	public void setDeleteOrgMembDepts(List<OrgMembDept> deleteOrgMembDepts) {
		this.deleteOrgMembDepts = deleteOrgMembDepts;
	}

	/**
	 * @return the newOrgMembers
	 */
	public List<OrgMember> getNewOrgMembers() {
		return newOrgMembers;
	}

	/**
	 * @param newOrgMembers the newOrgMembers to set
	 */
	public void setNewOrgMembers(List<OrgMember> newOrgMembers) {
		this.newOrgMembers = newOrgMembers;
	}

	/**
	 * @return the modifyOrgMembers
	 */
	public List<OrgMember> getModifyOrgMembers() {
		return modifyOrgMembers;
	}

	/**
	 * @param modifyOrgMembers the modifyOrgMembers to set
	 */
	public void setModifyOrgMembers(List<OrgMember> modifyOrgMembers) {
		this.modifyOrgMembers = modifyOrgMembers;
	}

	/**
	 * @return the deleteOrgMembers
	 */
	public List<OrgMember> getDeleteOrgMembers() {
		return deleteOrgMembers;
	}

	/**
	 * @param deleteOrgMembers the deleteOrgMembers to set
	 */
	public void setDeleteOrgMembers(List<OrgMember> deleteOrgMembers) {
		this.deleteOrgMembers = deleteOrgMembers;
	}

	/**
	 * @return the membStatus
	 */
	public String getMembStatus() {
		return membStatus;
	}

	/**
	 * @param membStatus the membStatus to set
	 */
	public void setMembStatus(String membStatus) {
		this.membStatus = membStatus;
	}

	/**
	 * @return the membDeptStatus
	 */
	public String getMembDeptStatus() {
		return membDeptStatus;
	}

	/**
	 * @param membDeptStatus the membDeptStatus to set
	 */
	public void setMembDeptStatus(String membDeptStatus) {
		this.membDeptStatus = membDeptStatus;
	}

	/**
	 * @return the personStatus
	 */
	public String getPersonStatus() {
		return personStatus;
	}

	/**
	 * @param personStatus the personStatus to set
	 */
	public void setPersonStatus(String personStatus) {
		this.personStatus = personStatus;
	}

	/**
	 * @return the newDepartmentInfos
	 */
	public List<DepartmentInfo> getNewDepartmentInfos() {
		return newDepartmentInfos;
	}

	/**
	 * @param newDepartmentInfos the newDepartmentInfos to set
	 */
	public void setNewDepartmentInfos(List<DepartmentInfo> newDepartmentInfos) {
		this.newDepartmentInfos = newDepartmentInfos;
	}

	/**
	 * @return the modifyDepartmentInfos
	 */
	public List<DepartmentInfo> getModifyDepartmentInfos() {
		return modifyDepartmentInfos;
	}

	/**
	 * @param modifyDepartmentInfos the modifyDepartmentInfos to set
	 */
	public void setModifyDepartmentInfos(
			List<DepartmentInfo> modifyDepartmentInfos) {
		this.modifyDepartmentInfos = modifyDepartmentInfos;
	}

	/**
	 * @return the deleteDepartmentInfos
	 */
	public List<DepartmentInfo> getDeleteDepartmentInfos() {
		return deleteDepartmentInfos;
	}

	/**
	 * @param deleteDepartmentInfos the deleteDepartmentInfos to set
	 */
	public void setDeleteDepartmentInfos(
			List<DepartmentInfo> deleteDepartmentInfos) {
		this.deleteDepartmentInfos = deleteDepartmentInfos;
	}
	
	
	
	/**
	 * @return the modifyDepartmentInfo
	 */
	public DepartmentInfo getModifyDepartmentInfo() {
		return modifyDepartmentInfo;
	}


	/**
	 * @param modifyDepartmentInfo the modifyDepartmentInfo to set
	 */
	public void setModifyDepartmentInfo(DepartmentInfo modifyDepartmentInfo) {
		this.modifyDepartmentInfo = modifyDepartmentInfo;
	}


	/**
	 * @return the deleteDepartmentInfo
	 */
	public DepartmentInfo getDeleteDepartmentInfo() {
		return deleteDepartmentInfo;
	}


	/**
	 * @param deleteDepartmentInfo the deleteDepartmentInfo to set
	 */
	public void setDeleteDepartmentInfo(DepartmentInfo deleteDepartmentInfo) {
		this.deleteDepartmentInfo = deleteDepartmentInfo;
	}


	/**
	 * @return the newDepartmentInfo
	 */
	public DepartmentInfo getNewDepartmentInfo() {
		return newDepartmentInfo;
	}


	/**
	 * @param newDepartmentInfo the newDepartmentInfo to set
	 */
	public void setNewDepartmentInfo(DepartmentInfo newDepartmentInfo) {
		this.newDepartmentInfo = newDepartmentInfo;
	}


	/**
	 * @return the deptStatu
	 */
	public String getDeptStatu() {
		return deptStatu;
	}


	/**
	 * @param deptStatu the deptStatu to set
	 */
	public void setDeptStatu(String deptStatu) {
		this.deptStatu = deptStatu;
	}


	/**
	 * @return the deptStatus
	 */
	public String getDeptStatus() {
		return deptStatus;
	}


	/**
	 * @param deptStatus the deptStatus to set
	 */
	public void setDeptStatus(String deptStatus) {
		this.deptStatus = deptStatus;
	}

}
