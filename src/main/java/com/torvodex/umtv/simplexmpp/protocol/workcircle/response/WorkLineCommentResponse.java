/*
 * Response body that carries a list of workline comments alongside the fields inherited from
 * BaseResponse.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.response;

import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.List;

/** 
 * @ClassName: WorkLineCommentResponse
 * @Description:工作圈回复列表返回体
 * 
 */
public class WorkLineCommentResponse extends BaseResponse {
	/**
	 * Starts null, and the setter stores the given list reference as is.
	 */
	private List<WorkLineComment> workLineCommentList;

	public List<WorkLineComment> getWorkLineCommentList() {
		return workLineCommentList;
	}

	public void setWorkLineCommentList(List<WorkLineComment> workLineCommentList) {
		this.workLineCommentList = workLineCommentList;
	}
}
