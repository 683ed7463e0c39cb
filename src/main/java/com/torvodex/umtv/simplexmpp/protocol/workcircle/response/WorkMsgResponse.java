/*
 * Holds two lists of circle messages, one named for added entries and one for modified ones.
 * Unlike the other response bodies, it does not extend BaseResponse.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.response;

import com.torvodex.umtv.simplexmpp.db.account.CircleMessage;

import java.util.ArrayList;
import java.util.List;

public class WorkMsgResponse {
	private List<CircleMessage> addDatas;
	private List<CircleMessage> midifyDatas;
	
	
	
	/**
	 * Both lists start empty, so the getters return a non-null list unless a setter was passed
	 * null.
	 */
	public WorkMsgResponse() {
		addDatas = new ArrayList<CircleMessage>();
		midifyDatas = new ArrayList<CircleMessage>();
	}

	public List<CircleMessage> getAddDatas() {
		return addDatas;
	}

	public void setAddDatas(List<CircleMessage> addDatas) {
		this.addDatas = addDatas;
	}

	public List<CircleMessage> getMidifyDatas() {
		return midifyDatas;
	}

	public void setMidifyDatas(List<CircleMessage> midifyDatas) {
		this.midifyDatas = midifyDatas;
	}
}
