/*
 * Base activity that owns one task per instance: onCreate builds it through createTask and passes
 * the saved state on, then onResume attaches the activity, onStop detaches it, onSaveInstanceState
 * lets it write its state and onDestroy ends it.
 */
package com.alverio.school.view.circle.base;

import android.os.Bundle;

import com.alverio.school.view.activity.BaseActivity;

/**
 * 基类，活动重心方案
 *  1.内置Task的对象实现Task与活动生命周期收法
 */
public abstract class BaseCircleActivity<T extends BaseTask> extends BaseActivity {

	private T mTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTask = createTask();
		// createTask must not return null, or this call throws NullPointerException before any
		// other lifecycle step runs.
		mTask.onCreate(savedInstanceState);
	}
	
	/**
	 * 复写此方法实例化task
	 * @return
	 */
	public abstract T createTask();
	
	//===以下基类方法为业务代码提供方便===
	/**
	 * 获取绑定的task
	 * @return
	 */
	public T getTask(){
		if (mTask == null) {
			throw new NullPointerException("task 没有实例化，请实现createTask方法");
		}
		return mTask;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// A second onResume without an onStop in between, as after onPause alone, changes nothing,
		// since BaseTask ignores attach while it is already attached.
		mTask.attach(this);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		mTask.detach();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		mTask.onSave(outState);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		mTask.onDestroy();
	}
	
	
	//===以下方法供task层或其他使用===
	
	/**
	 * 外部方法
	 * 公共错误处理，子类可以覆写此方法
	 * @param throwable
	 */
	public void showCommonError(Throwable throwable) {
		if (throwable != null) {
			mToast.showToast(throwable.getMessage());
		}
	}
	
}
