/*
 * Holds three lists of target IDs for a notice and renders them as one users element, which
 * Notice.toXml nests inside its notice element.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg.packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 消息目标节点
 *
 */
public class DestUser {
	private List<String> departmentIds = new ArrayList<String>(); // 部门
	private List<String> mIds = new ArrayList<String>(); // 人群
	private List<String> userIds = new ArrayList<String>();// 个人
	public DestUser()
	{
		
	}
	/**
	 * Stores the given lists as they are, without copying, and any of them may be null.
	 */
	public DestUser(List<String> departmentIds,List<String> mIds,List<String> userIds)
	{
		this.departmentIds = departmentIds;
		this.mIds = mIds;
		this.userIds = userIds;
	}
	
	public String toXml()
	{
		
		XmlStringBuilder xml = new XmlStringBuilder();
		// Children come out in a fixed order: all did elements, then mid, then user. A null list
		// is skipped, and all-empty lists give an empty users element.
		xml.openElement("users");
		if(departmentIds != null)
		{
			for(String departmentId:departmentIds)
			{
				xml.append("<did>" + StringUtils.escapeForXML(departmentId) + "</did>");
			}
		}
		
		if(mIds != null)
		{
			for(String mId:mIds)
			{
				xml.append("<mid>" + StringUtils.escapeForXML(mId) + "</mid>");
			}
		}
		
		if(userIds != null)
		{
			for(String userId:userIds)
			{
				xml.append("<user>" + StringUtils.escapeForXML(userId) + "</user>");
			}
		}
		xml.closeElement("users");
		return xml.toString();
	}

	/**
	 * Returns the live list, which MessageFactory.NoticeToMessage appends to directly.
	 */
	public List<String> getDepartmentIds() {
		return departmentIds;
	}

	public void setDepartmentIds(List<String> departmentIds) {
		this.departmentIds = departmentIds;
	}

	public List<String> getmIds() {
		return mIds;
	}

	public void setmIds(List<String> mIds) {
		this.mIds = mIds;
	}

	public List<String> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}	
}
