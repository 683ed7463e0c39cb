/*
 * Fragment counterpart of the activity base: the task is created in onCreate, then attached on
 * resume, detached on stop, handed the outState to save into and ended on destroy, each after the
 * matching super call.
 */
package com.alverio.school.view.circle.base;

import android.os.Bundle;

import com.alverio.school.view.fragment.TitleBarFragment;

public abstract class BaseCircleFragment<T extends BaseTask> extends TitleBarFragment {
	
	private T task;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createTask must not return null, or the next line throws NullPointerException.
		task = createTask();
		task.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Task 不能为null
	 */
	public abstract T createTask();
	
	/**
	 * 获取Task，不能为null
	 */
	public T getTask(){
		if (task == null) {
			throw new NullPointerException("task 没有实例化，请实现createTask方法");
		}
		
		return task; 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		task.attach(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		task.detach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		task.onSave(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		task.onDestroy();
	}

}
