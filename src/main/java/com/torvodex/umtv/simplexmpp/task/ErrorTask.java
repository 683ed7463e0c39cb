/*
 * Default error handler for tasks, logging the error text through log4j at error level.
 */
package com.torvodex.umtv.simplexmpp.task;

import org.apache.log4j.Logger;

public class ErrorTask extends BaseTask implements IErrorTask {
	private Logger logger =  Logger.getLogger(ErrorTask.class);
	
	@Override
	public void handleError(int errorCode, String error) {
		logger.error("errorCode --> "+error);
	}
}
