/*
 * Base for Cordova fragments that caches the host activity, its resources and a toast helper, and
 * creates a Handler whose messages go to handleMessage2. Subclasses fill in onInit, which runs at
 * the end of onCreate after those fields are set, onRelease, which runs on destroy before any
 * progress dialog is dismissed, and the click hooks.
 */
package com.alverio.school.view.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alverio.cordova.CordovaFragment;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.ToastUtils;

public class CordovaBaseFragment extends CordovaFragment {

	protected Activity activity = null;
	protected Resources resources;

	protected ToastUtils helper;

	private CustomProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		resources = activity.getResources();
		helper = ToastUtils.getInstance(activity);

		// The handler exists only from this point, so a subclass must not post to it before
		// onCreate; the callback returns false, so the Handler's own handleMessage also runs.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				handleMessage2(msg);
				return false;
			}
		});

		onInit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onRelease();
		dismissProgress();
	}

	protected Handler handler;
	/**
	 * Message code that makes handleMessage2 dismiss the progress dialog.
	 */
	private final int finishWhat = 0x3ade68b1;
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // When AppUtil.isFastClick reports a too-quick repeat tap, the tap is dropped and the
            // activity stays open.
            if(AppUtil.isFastClick()){
                return;
            }


			finishActivity();
		}
	};
	protected void finishActivity(){
		activity.finish();
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void handleMessage2(Message msg) {
		if (msg.what == finishWhat) {
			dismissProgress();
		}
	}


	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
            if(AppUtil.isFastClick()){
                return;
            }
			
			// For each accepted tap beforeRightClick runs first, then onRightClick with the tapped
			// view.
			beforeRightClick();
			
			onRightClick(v);
		}
	};
	
	protected void onRightClick(View v) {

	}
	
	protected void beforeRightClick() {

	}
	
	
	private View.OnClickListener rightLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            if(AppUtil.isFastClick()){
                return;
            }
			
			onRightLeftClick();
		}
	};


	protected void onRightLeftClick() {

	}


	protected void onInit() {

	}

	protected void onRelease() {

	}
	
}
