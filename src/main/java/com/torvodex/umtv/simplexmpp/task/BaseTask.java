/*
 * Base for tasks, giving each task instance its own Gson for JSON conversion through gson().
 */
package com.torvodex.umtv.simplexmpp.task;

import com.google.gson.Gson;

public class BaseTask {
	private Gson gson = new Gson();
	
	public Gson gson(){
		return gson;
	}
}
