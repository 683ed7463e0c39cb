package com.torvodex.umtv.simplexmpp.protocol.org.response;

import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.OrgApplyInfo;

import java.util.List;

/**
 * Member-side change set: member-department links, members and persons, each as new, modified and
 * deleted lists with a status string per group. It also carries one apply info with its own
 * status. Unlike DeptOrgMembResponse, it holds no department fields or organization hashes.
 */
public class OrgMembResponse extends BaseResponse {
	
	/**
	 * All lists start null. Setters store the caller's list reference without copying, so later
	 * changes to that list show through the getters.
	 */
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
	 * The three group status strings and applyInfoStatus are independent fields, all null until
	 * set. Writing one never changes another.
	 */
	private String membStatus;
	
	private String membDeptStatus;

	private String personStatus;
	
	/**
	 * applyInfo is a single object rather than a list, unlike every other payload field here. It
	 * stays null until setApplyInfo is called.
	 */
	private OrgApplyInfo applyInfo;
	
	private String applyInfoStatus;

	/**
	 * @return the newPersonInfos
	 */
	public List<PersonInfo> getNewPersonInfos() {
		return newPersonInfos;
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
	 * @return the applyInfo
	 */
	public OrgApplyInfo getApplyInfo() {
		return applyInfo;
	}

	/**
	 * @param applyInfo the applyInfo to set
	 */
	public void setApplyInfo(OrgApplyInfo applyInfo) {
		this.applyInfo = applyInfo;
	}

	/**
	 * @return the applyInfoStatus
	 */
	public String getApplyInfoStatus() {
		return applyInfoStatus;
	}

	/**
	 * @param applyInfoStatus the applyInfoStatus to set
	 */
	public void setApplyInfoStatus(String applyInfoStatus) {
		this.applyInfoStatus = applyInfoStatus;
	}

}
