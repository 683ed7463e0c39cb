/*
 * Response body holding a list of WorkLine entries under changeDatas, extending BaseResponse.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.response;

import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.List;

public class WorkLineListResponse extends BaseResponse {
	/**
	 * Null until the setter is called.
	 */
	private List<WorkLine> changeDatas;

	public List<WorkLine> getChangeDatas() {
		return changeDatas;
	}

	public void setChangeDatas(List<WorkLine> changeDatas) {
		this.changeDatas = changeDatas;
	}

}
