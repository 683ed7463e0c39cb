/*
 * Holds one flag from the login-info response, read and written through a plain getter and setter.
 */
package com.torvodex.umtv.simplexmpp.protocol.externsion.response;

import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/**
 * Function:登陆之后获取信息
 */
public class LoginInfoResponse extends BaseResponse {

	private boolean isFirst;

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
}
