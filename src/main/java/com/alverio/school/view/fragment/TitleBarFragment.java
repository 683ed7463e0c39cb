/*
 * Base support-library fragment that gives subclasses a shared title bar and a single progress
 * dialog. onCreate caches the activity, its resources and a toast helper, builds a handler whose
 * messages go to handleMessage3, then calls the onInit hook. initTitleBar binds the bar's views
 * from a layout and must run before the setLeft and setRight helpers, which use those fields.
 * showProgress, showProgressWithMessage and showCancelableProgress each arm a timer that closes
 * the dialog after 20 seconds, and dismissProgress cancels that timer and drops the dialog so the
 * next show builds a new one.
 */
package com.alverio.school.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.ToastUtils;

public class TitleBarFragment extends Fragment {

	protected Resources resources;
	protected ToastUtils uiHelper;
	protected Activity activity = null;

	private CustomProgressDialog progressDialog = null;

	public TextView titleText;
	protected Handler handler;
	public TextView leftTitleButton;
	/**
	 * Message code that, sent to the handler, makes handleMessage3 dismiss the progress dialog.
	 */
	private final int finishWhat = 0x3ade68b1;
	public LinearLayout titleLeftLayout;
	public TextView rightTitleButton;
	public TextView rightLeftTitleButton;
	private View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap that AppUtil.isFastClick reports as a fast repeat is dropped; otherwise the
			// host activity finishes.
			if (AppUtil.isFastClick()) {
				return;
			}

			finishActivity();
		}
	};
	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (AppUtil.isFastClick()) {
				return;
			}

			beforeRightClick();

			onRightClick(v);
		}
	};
	private View.OnClickListener rightLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (AppUtil.isFastClick()) {
				return;
			}

			onRightLeftClick();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		resources = activity.getResources();
		uiHelper = ToastUtils.getInstance(activity);

		// Returning false from the callback lets the Handler's own handleMessage run after
		// handleMessage3.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				handleMessage3(msg);
				return false;
			}
		});

		onInit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The subclass releases its resources first; the dialog and any pending auto-dismiss timer
		// are cleared after.
		onRelease();
		dismissProgress();
	}

	/**
	 * 初始化 TitleBar
	 * @param view
	 */
	public void initTitleBar(View view) {
		titleLeftLayout = (LinearLayout) view.findViewById(R.id.ll_title_left);
		leftTitleButton = (TextView) view.findViewById(R.id.common_title_left_btn);
		rightTitleButton = (TextView) view.findViewById(R.id.common_title_right_btn);
		rightLeftTitleButton = (TextView) view.findViewById(R.id.common_title_right_left_btn);
		// INVISIBLE keeps the left button's space in the layout, while GONE removes both right
		// buttons from it until a setter shows them.
		leftTitleButton.setVisibility(View.INVISIBLE);
		rightTitleButton.setVisibility(View.GONE);
		rightLeftTitleButton.setVisibility(View.GONE);
		titleText = (TextView) view.findViewById(R.id.common_title_middle_text);
		titleLeftLayout.setOnClickListener(leftClickListener);
		rightTitleButton.setOnClickListener(rightClickListener);
		rightLeftTitleButton.setOnClickListener(rightLeftClickListener);
	}

	protected void setLeftIcon(int resId) {
		titleLeftLayout.setVisibility(View.VISIBLE);
		leftTitleButton.setVisibility(View.VISIBLE);
		leftTitleButton.setText("");
		Drawable img = getResources().getDrawable(resId);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; the text is cleared so only the icon shows.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		leftTitleButton.setCompoundDrawables(img, null, null, null);
		titleLeftLayout.setOnClickListener(leftClickListener);
	}

	protected void setRightText(String text) {
		rightTitleButton.setVisibility(View.VISIBLE);
		rightTitleButton.setText(text);
		rightTitleButton.setOnClickListener(rightClickListener);
	}

	protected void setRightIcon(int resId) {
		rightTitleButton.setVisibility(View.VISIBLE);
		rightTitleButton.setText("");
		Drawable img = getResources().getDrawable(resId);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		rightTitleButton.setCompoundDrawables(img, null, null, null);
		rightTitleButton.setOnClickListener(rightClickListener);
	}


	protected void finishActivity() {
		activity.finish();
	}

	@SuppressWarnings("deprecation")
	protected void showProgressWithMessage(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(activity);
				// The message is applied only when a new dialog is created; if one already exists,
				// its old text stays.
				progressDialog.setMessageText(message);
			}
			progressDialog.show();
			// 20 * 1000 = 20000 ms; each call restarts the timer, so the dialog closes 20 s after
			// the last show.
			scheduleAutoDismiss(20 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("deprecation")
	protected void showCancelableProgress(boolean cancelable) {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(activity);
				// cancelable only takes effect on a new dialog; an existing one keeps its earlier
				// setting.
				progressDialog.setCancelable(cancelable);
			}
			progressDialog.show();
			scheduleAutoDismiss(20 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("deprecation")
	protected void showProgress() {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(activity);
			}
			progressDialog.show();
			scheduleAutoDismiss(20 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showTimedProgress(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(activity);
				progressDialog.setMessageText(message);
			}

			// This variant arms no 20 s timer: the finishWhat message sent after 1000 ms reaches
			// handleMessage3, which dismisses the dialog.
			progressDialog.setAutoDismissStyle();
			progressDialog.show();

			handler.sendEmptyMessageDelayed(finishWhat, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable autoDismissTask;

	private void scheduleAutoDismiss(long delayMillis) {
		// Cancelling the previous task keeps at most one auto-dismiss pending.
		if (autoDismissTask != null) {
			handler.removeCallbacks(autoDismissTask);
		}
		final CustomProgressDialog dialog = progressDialog;
		autoDismissTask = new Runnable() {
			@Override
			public void run() {
				// Acts only if the dialog captured when the timer was armed is still the current
				// one, so a stale timer never closes a newer dialog.
				if (progressDialog == dialog) {
					dismissProgress();
				}
			}
		};
		handler.postDelayed(autoDismissTask, delayMillis);
	}

	protected void dismissProgress() {
		if (autoDismissTask != null) {
			handler.removeCallbacks(autoDismissTask);
			autoDismissTask = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field makes the next show create a fresh dialog with the new message or
			// cancel setting.
			progressDialog = null;
		}
	}

	protected void handleMessage3(Message msg) {
		if (msg.what == finishWhat) {
			dismissProgress();
		}
	}

	protected void onRightClick(View v) {
	}

	protected void beforeRightClick() {
	}

	protected void onRightLeftClick() {
	}

	protected void onInit() {
	}

	protected void onRelease() {
	}

	public void showPermissionDialog(@NonNull String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.help);
		String showMessage;
		// An empty message is replaced by a fixed default text, and the help text resource is
		// appended in both cases.
		if (TextUtils.isEmpty(message)) {
			showMessage = "当前应用缺少必要权限" + activity.getResources().getString(R.string.string_help_text);
		} else {
			showMessage = message + activity.getResources().getString(R.string.string_help_text);
		}
		builder.setMessage(showMessage);

		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setPositiveButton(R.string.mine_setting, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The package: URI opens this app's page in the system application details
				// settings.
				intent.setData(Uri.parse("package:" + activity.getPackageName()));
				startActivity(intent);
			}


		});

		//点击空白地方是否可以取消弹框显示
		builder.setCancelable(false);

		builder.show();
	}
}
