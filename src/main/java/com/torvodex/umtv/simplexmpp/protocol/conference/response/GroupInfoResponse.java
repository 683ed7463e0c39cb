/*
 * Holds the outcome of a group-info sync as three lists of GroupInfo, split into new, modified and
 * deleted entries, on top of whatever BaseResponse carries.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.response;

import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoResponse extends BaseResponse{

	/**
	 * Each list starts empty, so its getter returns a non-null list unless a setter was given
	 * null. The setters keep the passed list itself rather than a copy, so later changes by the
	 * caller show through.
	 */
	private List<GroupInfo> newGroupInfos=new ArrayList<GroupInfo>();
	private List<GroupInfo> modifyGroupInfos=new ArrayList<GroupInfo>();
	private List<GroupInfo> deleteGroupInfos=new ArrayList<GroupInfo>();
	
	
	public List<GroupInfo> getNewGroupInfos() {
		return newGroupInfos;
	}
	public void setNewGroupInfos(List<GroupInfo> newGroupInfos) {
		this.newGroupInfos = newGroupInfos;
	}
	public List<GroupInfo> getModifyGroupInfos() {
		return modifyGroupInfos;
	}
	public void setModifyGroupInfos(List<GroupInfo> modifyGroupInfos) {
		this.modifyGroupInfos = modifyGroupInfos;
	}
	public List<GroupInfo> getDeleteGroupInfos() {
		return deleteGroupInfos;
	}
	public void setDeleteGroupInfos(List<GroupInfo> deleteGroupInfos) {
		this.deleteGroupInfos = deleteGroupInfos;
	}

	
}
