/*
 * Callback contract reporting the outcome of a login attempt.
 */
package com.torvodex.umtv.simplexmpp.task;

public interface ILoginTask {
	void onLoginSuccess();
	void onLoginFail(int errorcode, String error);
}
