/*
 * Single shared login task that passes login results to registered Result0 listeners. Failures are
 * logged through ErrorTask before listeners are told.
 */
package com.torvodex.umtv.simplexmpp.task;

import com.torvodex.umtv.simplexmpp.task.result.Result0;

import java.util.ArrayList;

public class LoginTask extends ErrorTask implements ILoginTask{
	private static LoginTask task = new LoginTask();
	/**
	 * Created on the first add and reset to null once the last listener is removed.
	 */
	private ArrayList<Result0> list;
	
	private LoginTask()
	{}
	
	public static LoginTask getInstance(){
		return task;
	}
	
	public void addListener(Result0 l){
		if (list == null) {
			list = new ArrayList<Result0>();
		}				
		// Duplicates are allowed, and each add means one more callback.
		list.add(l);
	}
	
	public void removeListener(Result0 l){
		if (l == null || list == null) return;
		list.remove(l);
		if (list.isEmpty()) {
			list = null;
		}
	}
	
	@Override
	public void onLoginSuccess() {
		if(list == null) return;
		// Iterating a copy lets a listener add or remove listeners from inside its callback
		// without a ConcurrentModificationException.
		for (Result0 l : (ArrayList<Result0>)list.clone()) {
			l.result();
		}
	}

	@Override
	public void onLoginFail(int errorcode, String error) {
		super.handleError(errorcode, error);
		if (list == null) return;
		for (Result0 l : (ArrayList<Result0>)list.clone()) {
			l.error(errorcode, error);
		}
	}

	
}
