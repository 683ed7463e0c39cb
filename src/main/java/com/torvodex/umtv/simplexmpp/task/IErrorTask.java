/*
 * Error callback contract, with task error codes numbered above BASE.
 */
package com.torvodex.umtv.simplexmpp.task;

public interface IErrorTask {
	int BASE = 1000;//错误开始基值
	/**
	 * Equals 1000 + 1 = 1001.
	 */
	int ERROR_NO_CAMEAR = BASE + 1;//无摄像头

	void handleError(int errorCode, String error);
}
