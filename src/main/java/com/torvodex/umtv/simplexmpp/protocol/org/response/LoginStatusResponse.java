/*
 * Carries the outcome of a login-status request: a LoginStatusEntity and the raw status string the
 * reply reported, both filled by a parser and read back by callers.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.response;

import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.LoginStatusEntity;

public class LoginStatusResponse extends BaseResponse {

	private LoginStatusEntity loginStatusEntity;
	
	/**
	 * Stays null until setGetLoginStatus is called. The getter name doubles "Get" because it is
	 * derived from this field name.
	 */
	private String getLoginStatus;

	public LoginStatusEntity getLoginStatusEntity() {
		return loginStatusEntity;
	}

	public void setLoginStatusEntity(LoginStatusEntity loginStatusEntity) {
		this.loginStatusEntity = loginStatusEntity;
	}

	/**
	 * @return the getLoginStatus
	 */
	public String getGetLoginStatus() {
		return getLoginStatus;
	}

	/**
	 * @param getLoginStatus the getLoginStatus to set
	 */
	public void setGetLoginStatus(String getLoginStatus) {
		this.getLoginStatus = getLoginStatus;
	}
}
