/*
 * Serializable bundle of notices and a map from string keys to person info. Both fields start as
 * empty collections and the setters replace them outright.
 */
package com.alverio.school.entity;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeEntity implements Serializable {

	private static final long serialVersionUID = -5482091307608567451L;
	/**
	 * Package-private, so classes in the same package can reach the list without the accessors.
	 */
	List<ReliableNotice> notices = new ArrayList<ReliableNotice>();
	Map<String, PersonInfo> membSumMap = new HashMap<String, PersonInfo>();

	public List<ReliableNotice> getNotices() {
		return notices;
	}

	public void setNotices(List<ReliableNotice> notices) {
		this.notices = notices;
	}

	public Map<String, PersonInfo> getMembSumMap() {
		return membSumMap;
	}

	public void setMembSumMap(Map<String, PersonInfo> membSumMap) {
		this.membSumMap = membSumMap;
	}
}
