/*
 * Response body for a single workline comment reply, carrying one WorkLineComment alongside the
 * fields inherited from BaseResponse.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.response;

import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/** 
 * @ClassName: WorkLineCommentRelResponse
 * @Description:工作圈消息回复返回体
 * 
 */
public class WorkLineCommentRelResponse extends BaseResponse {
	/**
	 * Null until the setter is called.
	 */
	private WorkLineComment workLineComment;

	public WorkLineComment getWorkLineComment() {
		return workLineComment;
	}

	public void setWorkLineComment(WorkLineComment workLineComment) {
		this.workLineComment = workLineComment;
	}
}
