/*
 * Holds the view only between attach and detach, together with a Protocol and a CircleService that
 * each task creates in its constructor; a flag makes attach and detach run their hooks once per
 * pairing, and the lifecycle hooks are empty for subclasses to fill.
 */
package com.alverio.school.view.circle.base;

import android.os.Bundle;

import com.alverio.school.protocol.core.Protocol;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.service.CircleService;

public class BaseTask<View> {
	
	protected Protocol protocol;
	protected View view;
	private CircleService circleService;
	public View getView() {
		return view;
	}
	public BaseTask() {
		protocol = new Protocol();
		circleService = HttpManager.createCircleService();
	}
	
	public CircleService getCircleService() {
		return circleService;
	}
	

	private boolean attached;
	
	public void attach(View view) {
		// While attached, a new view is ignored and the first one stays.
		if (!attached) {
			this.view = view;
			onAttach(view);
			attached = true;
		}
	}
	public void detach() {
		if (attached) {
			onDetach();
			view = null;
			attached = false;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState){
		
	}

	protected void onSave(Bundle state){
	}
	/**
	 * 当重心绑定到Task是触发
	 */
	protected void onAttach(View view) {
		
	}
	
	protected void onDetach() {
		
	}
	
	public void onDestroy(){
		
	}

}
