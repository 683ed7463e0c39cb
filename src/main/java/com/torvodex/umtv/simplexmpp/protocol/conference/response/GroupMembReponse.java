/*
 * Holds the outcome of a group-member sync as three lists of GroupMember, split into new, modified
 * and deleted entries, on top of whatever BaseResponse carries.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.response;

import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupMembReponse extends BaseResponse{

	/**
	 * Each list starts empty, so its getter returns a non-null list unless a setter was given
	 * null. The setters keep the passed list itself rather than a copy, so later changes by the
	 * caller show through.
	 */
	private List<GroupMember> newGroupMembers=new ArrayList<GroupMember>();
	private List<GroupMember> modifyGroupMembers=new ArrayList<GroupMember>();
	private List<GroupMember> deleteGroupMembers=new ArrayList<GroupMember>();

	public List<GroupMember> getNewGroupMembers() {
		return newGroupMembers;
	}

	public void setNewGroupMembers(List<GroupMember> newGroupMembers) {
		this.newGroupMembers = newGroupMembers;
	}

	public List<GroupMember> getModifyGroupMembers() {
		return modifyGroupMembers;
	}

	public void setModifyGroupMembers(List<GroupMember> modifyGroupMembers) {
		this.modifyGroupMembers = modifyGroupMembers;
	}

	public List<GroupMember> getDeleteGroupMembers() {
		return deleteGroupMembers;
	}

	public void setDeleteGroupMembers(List<GroupMember> deleteGroupMembers) {
		this.deleteGroupMembers = deleteGroupMembers;
	}



	
}
