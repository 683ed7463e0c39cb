/*
 * Response body for a workline detail request, holding a state code and the WorkLine itself in
 * addition to BaseResponse's fields.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.response;

import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/**
 * @ClassName: WorkLineDetailResponse
 * @Description:工作圈详情返回体。
 * 
 */
public class WorkLineDetailResponse extends BaseResponse {
	/**
	 * Defaults to 0 until set.
	 */
	private int state;
	private WorkLine workLine;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public WorkLine getWorkLine() {
		return workLine;
	}

	public void setWorkLine(WorkLine workLine) {
		this.workLine = workLine;
	}
}
