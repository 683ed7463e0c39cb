/*
 * Carries the outcome of an apply-list request: the OrgApplyInfo list and the status string
 * reported for it, both set by a parser and read by callers.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.response;

import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.OrgApplyInfo;

import java.util.List;

public class ApplyListResponse extends BaseResponse {

	private List<OrgApplyInfo> applyInfos;
	
	/**
	 * Stays null until a parser sets it.
	 */
	private String getApplyListStatus;


	public List<OrgApplyInfo> getApplyInfos() {
		return applyInfos;
	}

	public void setApplyInfos(List<OrgApplyInfo> applyInfos) {
		this.applyInfos = applyInfos;
	}

	public String getGetApplyListStatus() {
		return getApplyListStatus;
	}

	public void setGetApplyListStatus(String getApplyListStatus) {
		this.getApplyListStatus = getApplyListStatus;
	}
}
