/*
 * Provides a base activity for the app's screens: a common title bar with three navigation buttons
 * routed to overridable Handle* hooks, a single shared progress dialog with timed auto-dismissal,
 * and a title-bar loading animation. onCreate creates mBaseHandler and registers a receiver that,
 * for the activity on top, forwards an "otherlogin" notice to handleBaseMessage. onDestroy undoes
 * this: it unregisters the receiver, dismisses the dialog and unsubscribes every Rx subscription
 * added through addSubscription. It also implements TransferListener, turning file-transfer
 * failure codes into top toasts while the other callbacks do nothing.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.File.transfer.FileTaskInfo;
import com.alverio.school.protocol.File.transfer.TransferListener;
import com.alverio.school.receiver.OtherLoginNoticeReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import rx.Subscription;
import rx.internal.util.SubscriptionList;

public class BaseActivity extends AppCompatActivity implements TransferListener,Serializable {

	/**
	 * Created in onCreate; every dialog, loading and message helper below posts through it, so
	 * they must not be called before onCreate.
	 */
	protected Handler mBaseHandler;
	protected Activity mContext = this;
	protected ToastUtils mToast;
	public TextView leftBtn ;
	public LinearLayout ll_title_left;
	public TextView rightBtn;
	
	private CustomProgressDialog progressDialog = null;
	public TextView titleText;
    public TextView rightLeftBtn;//右边第2个按钮
    public Logger logger;
    protected Resources resource;
    /**
     * Set to true when the user leaves for the system settings screen from the missing-permission
     * dialog; this class only sets it.
     */
    public boolean isRequireCheck = false;

	private final static int OTHER_LOGIN = 4004;
    private final int SHOW_OK = 987654321;
	private View line_below_of_title_bar = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        resource = getResources();
		mToast = ToastUtils.getInstance(getApplicationContext());
		mContext = this;
		logger = Logger.getLogger(mContext.getClass());
		logger.info("onCreate()" + (mContext.getClass().getName()));
		// The callback returns false, so after handleBaseMessage runs the Handler's own
		// handleMessage is also called.
		mBaseHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				handleBaseMessage(msg);
				return false;
			}
		});
		// initReceivers must run first because registerReceivers registers the receiver it
		// creates.
		initReceivers();
		registerReceivers();
	}

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

    }

    private OtherLoginNoticeReceiver otherloginreceiver;
	
	private void initReceivers() {
		if (otherloginreceiver == null) {
			// Only the activity currently on top reacts, so one notice is handled by one screen
			// rather than by every screen in the back stack.
			otherloginreceiver = new OtherLoginNoticeReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (AppUtil.isActivityOnTop(mContext)) {
						if ("otherlogin".equals(intent.getStringExtra("msg"))) {
							mBaseHandler.sendEmptyMessage(OTHER_LOGIN);
						}
					}
				}
			};
		}
	}

	@Override
	protected void onDestroy() {
		logger.info("onDestroy " + mContext.getClass().getName());
		StatusBarUtil.removeTintManager(this);
		super.onDestroy();
		// Sets the receiver to null after unregistering, so a second call does nothing.
		unregisterReceivers();
		dismissProgressDialog();
		//取消注册当前页面的所有观察者，防止资源泄漏
		if (subscriptionList != null) {
			subscriptionList.unsubscribe();
		}
	}

	/**
	 * Once unsubscribed in onDestroy, RxJava's SubscriptionList unsubscribes any later-added
	 * subscription straight away instead of keeping it.
	 */
	private SubscriptionList subscriptionList = new SubscriptionList();


	/**
	 * 新增observer,在onDestory中取消
	 *
	 * @param subscriber
	 */
	public void addSubscription(final Subscription subscriber) {
		if (subscriptionList != null) {
			subscriptionList.add(subscriber);
		}
	}
	
	/**
	 * Needs a layout that contains the common title bar ids. If iv_loading is absent, titleLoading
	 * stays null and the loading methods return early.
	 */
	protected void initBaseView() {
		line_below_of_title_bar = findViewById(R.id.line_below_of_title_bar);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
		leftBtn = (TextView) findViewById(R.id.common_title_left_btn);
		rightBtn = (TextView) findViewById(R.id.common_title_right_btn);
		titleText = (TextView) findViewById(R.id.common_title_middle_text);

        rightLeftBtn = (TextView) findViewById(R.id.common_title_right_left_btn);

        titleLoading = (ImageView) findViewById(R.id.iv_loading);
		
		// INVISIBLE keeps the left button's space in the bar; GONE removes the right buttons from
		// the layout.
		leftBtn.setVisibility(View.INVISIBLE);
		rightBtn.setVisibility(View.GONE);

        rightLeftBtn.setVisibility(View.GONE);
        ll_title_left.setOnClickListener(leftNavBtnListener);
        rightBtn.setOnClickListener(rightNavBtnListener);
	}
	
	protected void showBelowBarLine(boolean isShow) {
		if (isShow) {
			line_below_of_title_bar.setVisibility(View.VISIBLE);
		} else {
			line_below_of_title_bar.setVisibility(View.GONE);
		}
		
	}
	
	protected void showLeftTxtBtn(String txt) {
        ll_title_left.setVisibility(View.VISIBLE);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText(txt);
        ll_title_left.setOnClickListener(leftNavBtnListener);
	}
	
	protected void showLeftTxtBtn(int drawableRes) {
		ll_title_left.setVisibility(View.VISIBLE);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText("");
		
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size first.
		Drawable drawable= getResources().getDrawable(drawableRes);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		leftBtn.setCompoundDrawables(drawable, null, null, null);
        ll_title_left.setOnClickListener(leftNavBtnListener);
	}
	
	protected void showRightNavaBtn(String txt) {
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(txt);
        rightBtn.setOnClickListener(rightNavBtnListener);
	}
	
	protected void showRightNavaBtn(int drawableRes) {
		// A zero or negative id, such as 0, hides the button but keeps its space and leaves the
		// previous drawable and listener in place.
		if (drawableRes <= 0) {
			rightBtn.setVisibility(View.INVISIBLE);
			return;
		}
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("");
		
		Drawable drawable = getResources().getDrawable(drawableRes);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rightBtn.setCompoundDrawables(drawable, null, null, null);
        rightBtn.setOnClickListener(rightNavBtnListener);
	}

    protected void showRightLeftNavaBtn(String txt) {
        rightLeftBtn.setVisibility(View.VISIBLE);
        rightLeftBtn.setText(txt);
        rightLeftBtn.setOnClickListener(rightLeftNavBtnListener);
    }

    protected void showRightLeftNavaBtn(int drawableRes) {
        if (drawableRes <= 0) {
            rightLeftBtn.setVisibility(View.INVISIBLE);
            return;
        }
        rightLeftBtn.setVisibility(View.VISIBLE);
        rightLeftBtn.setText("");

        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightLeftBtn.setCompoundDrawables(drawable, null, null, null);
        rightLeftBtn.setOnClickListener(rightLeftNavBtnListener);
    }
	
	protected void HandleRightNavBtn() {
		
	}


	//点击右边的顶部按钮,传出按钮
	protected void HandleRightNavBtn(View view) {

	}
	
	protected void HandleRightLeftNavBtn() {
		
	}
	
	protected void HandleLeftNavBtn() {
        // Also finishes every other open instance of the same class, not just this one.
        finish();
        MainApplication.finishActivitiesOfClass(getClass());
	}

    private View.OnClickListener leftNavBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that AppUtil.isFastClick reports as too soon after the previous one is
            // dropped, so a hook cannot run twice from a double tap.
            if (AppUtil.isFastClick()) {
                return;
            }
            HandleLeftNavBtn();
        }
    };

    private View.OnClickListener rightNavBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtil.isFastClick()) {
                return;
            }
            // Both overloads are called, so a subclass may override either one to handle the right
            // button.
            HandleRightNavBtn();
            HandleRightNavBtn(v);
        }
    };

    private View.OnClickListener rightLeftNavBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtil.isFastClick()) {
                return;
            }
            HandleRightLeftNavBtn();
        }
    };

	
	protected void loadProgressDialog(String msg,int bgResId) {
		
		// The dialog is shared and reused: the message and bgResId are applied only when it is
		// first created, so while one exists a new message is not shown.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext,bgResId);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
		// A dialog nobody dismisses closes itself after 20000 ms.
		scheduleAutoDismiss(20000);
	}

	protected void loadProgressDialog(String msg) {
		
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
		scheduleAutoDismiss(20000);
	}

	protected void loadProgressDialog(String msg, long second) {
		
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
		// Seconds are converted to milliseconds, e.g. 5 gives 5000.
		scheduleAutoDismiss(second * 1000);
	}

	//显示Ok图标
	protected void loadOkProgressDialog( String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(msg);
		}
		progressDialog.showOkIcon();
		progressDialog.show();
		// SHOW_OK reaches handleBaseMessage after one second and dismisses the dialog; any
		// auto-dismiss task already pending stays scheduled.
		mBaseHandler.sendEmptyMessageDelayed(SHOW_OK, 1000);
	}
	
	protected void loadProgressDialog(boolean cancel) {
		
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setCancelable(cancel);
		}
		progressDialog.show();
		scheduleAutoDismiss(20000);
	}

	public void loadProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
		}
		progressDialog.show();
		scheduleAutoDismiss(20000);
	}
	
	protected void loadProgressDialog(String msg,boolean cancel) {
		
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(cancel);
		}
		progressDialog.show();
		scheduleAutoDismiss(20000);
	}
	
	protected void loadProgressDialog(String msg,boolean cancel,boolean checkTimer) {
		
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(cancel);
		}
		progressDialog.show();
		// With checkTimer false no new timeout is scheduled, but a task queued by an earlier call
		// still runs.
		if (checkTimer) {
			scheduleAutoDismiss(20000);
		}
	}
	
	private Runnable autoDismissTask;

	/**
	 * Only one auto-dismiss task is pending at a time: a new call removes the previous task before
	 * posting its own.
	 */
	private void scheduleAutoDismiss(long delayMillis) {
		if (autoDismissTask != null) {
			mBaseHandler.removeCallbacks(autoDismissTask);
		}
		final CustomProgressDialog dialog = progressDialog;
		autoDismissTask = new Runnable() {
			@Override
			public void run() {
				// The task captured the dialog that existed when it was scheduled, and it closes
				// nothing if the field has since been replaced or cleared.
				if (progressDialog == dialog) {
					dismissProgressDialog();
				}
			}
		};
		mBaseHandler.postDelayed(autoDismissTask, delayMillis);
	}

	public void dismissProgressDialog() {
		if (autoDismissTask != null) {
			mBaseHandler.removeCallbacks(autoDismissTask);
			autoDismissTask = null;
		}
		// The field is cleared only for a dialog that is showing. A dialog that is no longer
		// showing, for example one cancelled with the back key, stays stored and is shown again by
		// the next load call.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Subclasses may override this to handle their own message codes; the two codes here are
	 * OTHER_LOGIN (4004) and SHOW_OK.
	 */
	protected void handleBaseMessage(Message msg){
		switch (msg.what) {
	    	case OTHER_LOGIN:
	    		// Uses the mobile number of MainApplication.currentPerson, so a current person
	    		// must be set when the notice arrives.
	    		LoginHelper.handleOtherLogin(mContext, MainApplication.currentPerson.getMobile());
	    		break;
			case SHOW_OK:
				dismissProgressDialog();
				break;
	    }
	}
	
	protected void registerReceivers() {
		// only senders holding the app's own signature permission reach it, not other installed apps
		mContext.registerReceiver(otherloginreceiver, new IntentFilter(
				"com.alverio.torvodex.otherlogin"), "com.alverio.school.permission.APP_BROADCAST", null);
	}
	
	protected void unregisterReceivers() {
		if (otherloginreceiver != null) {
			mContext.unregisterReceiver(otherloginreceiver);
			otherloginreceiver = null;
		}
	}

	private AnimationDrawable animation;
	private ImageView titleLoading;
	protected void showTitleLoading() {
		if (titleLoading == null) {
			return;
		}
		titleLoading.setVisibility(View.VISIBLE);
		if (animation == null) {
			// The background is cast to AnimationDrawable, so the iv_loading view must have an
			// animation list as its background.
			animation = (AnimationDrawable) titleLoading.getBackground();
		} 
		if (!animation.isRunning())
			animation.start();
		
		// The indicator hides itself after 5000 ms even if hideTitleLoading is never called;
		// posted runnables are not removed, so an earlier one may hide a later show early.
		mBaseHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (animation != null && animation.isRunning())
					animation.stop();
				
				titleLoading.clearAnimation();
				titleLoading.setVisibility(View.GONE);
				
			}
		}, 5000);
	}
	
	protected void hideTitleLoading() {
		if(titleLoading == null){
			return;
		}
		// Hiding is delayed by 1000 ms.
		mBaseHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (animation != null && animation.isRunning())
					animation.stop();
				
				titleLoading.clearAnimation();
				titleLoading.setVisibility(View.GONE);
				
			}
		}, 1000);
	}
	
	public void showMissingPermissionDialog(@NonNull String text, final boolean isFinishActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.help);
		String content;
		// With empty text the help string becomes the text, prefixed by a default
		// missing-permission sentence; otherwise the help string is appended to the caller's text.
		if(TextUtils.isEmpty(text)){
			text=mContext.getResources().getString(R.string.string_help_text);
			content="当前应用缺少必要权限"+text;
		}else{
			content=text+mContext.getResources().getString(R.string.string_help_text);
		}
		builder.setMessage(content);
		String neutralText=mContext.getResources().getString(R.string.close);
		// When true, the negative button's label changes to leave_screen and pressing it finishes
		// this activity.
		if(isFinishActivity){
			neutralText = mContext.getResources().getString(R.string.leave_screen);
		}
		builder.setNegativeButton(neutralText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isFinishActivity){
					mContext.finish();
					AppUtil.transitionSlideLeft(mContext);
				}
			}
		});
		builder.setPositiveButton(R.string.mine_setting, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isRequireCheck=true;
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The package URI opens this app's own details page in system settings, where
				// permissions can be granted.
				Uri uri = Uri.parse("package:"+mContext.getPackageName());
				intent.setData(uri);
				startActivity(intent);
			}
		});
		
		// Not cancelable, so the dialog only closes through one of its two buttons.
		builder.setCancelable(false);
		builder.show();
	}
	
	public boolean progressDialogIsShowing(){
		if(progressDialog != null && progressDialog.isShowing()){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onSuccess(int responseCode, FileTaskInfo info, FileResult response) {
	}
	
	@Override
	public void onStart(FileTaskInfo info) {
		
	}
	
	@Override
	public void onProgress(FileTaskInfo info, int bytesWritten, int totalSize) {
		
	}
	
	@Override
	public void onFinish(FileTaskInfo info) {
		
	}
	
	@Override
	public void onFailure(int statusCode, String message, FileTaskInfo info, File file) {
		// Known HTTP status codes get a fixed message. For any other code, a message containing
		// ENOSPC, the POSIX no-space error name, is reported as lack of local storage, and
		// everything else gets a generic failure toast.
		switch (statusCode) {
			case 400:
				DialogUtils.showTopToast(mContext,"请求参数错误",R.id.iv_top_toast);
				break;
			case 401:
				DialogUtils.showTopToast(mContext,"鉴权失败",R.id.iv_top_toast);
				break;
			case 403:
				DialogUtils.showTopToast(mContext,"云端可用空间不足",R.id.iv_top_toast);
				break;
			case 404:
				DialogUtils.showTopToast(mContext,"文件不存在",R.id.iv_top_toast);
				break;
			case 500:
				DialogUtils.showTopToast(mContext,"服务器内部错误",R.id.iv_top_toast);
				break;
			default:
				if (TextUtils.isEmpty(message)) {
					DialogUtils.showTopToast(mContext,"文件操作失败",R.id.iv_top_toast);
				} else {
					if(message.contains("ENOSPC")){
						DialogUtils.showTopToast(mContext,"本地存储空间不足",R.id.iv_top_toast);
					}else{
						DialogUtils.showTopToast(mContext,"文件操作失败",R.id.iv_top_toast);
					}
				}
				break;
		}
	}


}
