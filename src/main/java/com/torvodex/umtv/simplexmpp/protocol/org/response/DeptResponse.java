package com.torvodex.umtv.simplexmpp.protocol.org.response;

import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.List;

/**
 * Department-only change set: new, modified and deleted departments with one status string. Every
 * field stays null until its setter runs, and setters keep the caller's list reference without
 * copying. It mirrors the department lists of DeptOrgMembResponse but has no single-department
 * fields.
 */
public class DeptResponse extends BaseResponse {
	
	private List<DepartmentInfo> newDeptInfos;	//新增的部门	
	private List<DepartmentInfo> modifyDeptInfos;	//更新的部门
	private List<DepartmentInfo> deleteDeptInfos;
	
	private String deptStatus;

	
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

	/**
	 * @return the newDeptInfos
	 */
	public List<DepartmentInfo> getNewDeptInfos() {
		return newDeptInfos;
	}

	/**
	 * @param newDeptInfos the newDeptInfos to set
	 */
	public void setNewDeptInfos(List<DepartmentInfo> newDeptInfos) {
		this.newDeptInfos = newDeptInfos;
	}

	/**
	 * @return the modifyDeptInfos
	 */
	public List<DepartmentInfo> getModifyDeptInfos() {
		return modifyDeptInfos;
	}

	/**
	 * @param modifyDeptInfos the modifyDeptInfos to set
	 */
	public void setModifyDeptInfos(List<DepartmentInfo> modifyDeptInfos) {
		this.modifyDeptInfos = modifyDeptInfos;
	}

	/**
	 * @return the deleteDeptInfos
	 */
	public List<DepartmentInfo> getDeleteDeptInfos() {
		return deleteDeptInfos;
	}

	/**
	 * @param deleteDeptInfos the deleteDeptInfos to set
	 */
	public void setDeleteDeptInfos(List<DepartmentInfo> deleteDeptInfos) {
		this.deleteDeptInfos = deleteDeptInfos;
	}

}
