/*
 * Shows a modal dialog that asks for a verification code, and runs a resend countdown on its "get
 * code" button. A code request sends the typed phone number, or the current user's mobile number,
 * through ServerRequests. On success the countdown is seeded and countdownHandler is started; it
 * ticks once a second and re-enables the button at the end. codeButton and countdownSeconds are
 * static, so the countdown always drives the button of the most recently shown dialog.
 */
package com.alverio.school.util;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;

public class VerifyCodeDialog {

	/**
	 * Replaced on every call to showEditCircleDialog; countdownHandler updates whichever button
	 * was assigned last.
	 */
	static TextView codeButton;

	/**
	 * 显示验证码 弹框
	 * 
	 * @param title
	 * @param phone
	 * @param context
	 * @param callback
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void showEditCircleDialog(final String title, final String phone, final Context context,
			final CodeCallback callback) {

		final ImageLoader imgeLoader = ImageLoader.getInstance();

		LinearLayout stardardContentView = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.standard_edit_circle_dialog,
						null);
		TextView titleText=(TextView) stardardContentView.findViewById(R.id.title_text);
		TextView sureBtn = (TextView) stardardContentView
				.findViewById(R.id.sure_button);
		TextView cancleBtn = (TextView) stardardContentView
				.findViewById(R.id.cancel_button);
		titleText.setText(title);
		final EditText phoneEd = (EditText) stardardContentView
				.findViewById(R.id.ed_circle_phone);
		final EditText code_View = (EditText) stardardContentView
				.findViewById(R.id.ed_circle_code);
		codeButton = (TextView) stardardContentView
				.findViewById(R.id.tv_get_code);

		final Dialog dialog = new Dialog(context);
		// requestFeature has to run before any content is set on the window; setContentView comes
		// later, at the step after sizing.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// With both cancel paths disabled, the dialog closes only through the confirm or cancel
		// buttons, so exactly one callback runs.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The dialog is 80% of the screen width, for example 864 pixels on a 1080-pixel screen.
		// The width takes effect through setAttributes after the dialog is shown.
		p.width = (int) ((MainApplication.screenWidth) * 0.8);
		dialog.getWindow().setContentView(stardardContentView);
		dialog.getWindow().setAttributes(p);
		
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns early when AppUtil.isFastClick() reports a repeated tap, so a double tap
				// cannot confirm twice.
				if(AppUtil.isFastClick()){
					return;
				}
				String code = code_View.getText().toString();
				// A blank code keeps the dialog open and shows a toast instead of calling back.
				if (AppUtil.isBlank(code)) {
					Toast.makeText(MainApplication.getContext(), "请输入验证码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is dismissed before onConfirm, so the callback runs with the dialog
				// already gone.
				dialog.dismiss();
				callback.onConfirm(code);

			}
		});
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(AppUtil.isFastClick()){
					return;
				}
				dialog.dismiss();
				callback.onCancel();
			}
		});
		codeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(AppUtil.isFastClick()){
					return;
				}

				// A deviceCode of 0 shows the no_net_notice_false message and sends no request.
				if (MainApplication.deviceCode == 0) {
					Toast.makeText(MainApplication.getContext(),
							context.getString(R.string.no_net_notice_false),
							Toast.LENGTH_SHORT).show();
				} else {

						// A blank phone field falls back to the current person's mobile number.
						ServerRequests.requestVerificationCode(
								GeneralManager.getServiceGroup(),
								AppUtil.isBlank(phoneEd.getText().toString()) ? MainApplication.currentPerson.getMobile()
										: phoneEd.getText().toString(),
								new ServerRequests.ResultCallback() {

									@Override
									public void onResult(boolean success,
											Object t) {
										if (!success) // 发送验证码失败
										{
											Toast.makeText(
													MainApplication
															.getContext(),
													context.getString(R.string.update_paw_get_code_wrong),
													Toast.LENGTH_SHORT).show();
										} else // 发送验证码成功
										{
											// The handler decrements before it displays, so the
											// first text shown is "倒计时59s". The button is
											// re-enabled about 59 seconds after success.
											countdownSeconds = 60;
											countdownHandler
													.sendEmptyMessage(1);
										}

									}
								});
 
				}
			}
		});
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that initializes this class, and
	 * that thread must have one.
	 */
	static Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Counts down while the value is above 1. When it reaches 1 or less, the next tick
				// restores the button's label and enables it.
				if (countdownSeconds > 1) {
					countdownSeconds--;
					codeButton.setEnabled(false);
					codeButton.setText("倒计时" + countdownSeconds + "s");
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					codeButton.setEnabled(true);
					codeButton.setText(R.string.forget_get_code);
				}
			}
		};
	};

	static int countdownSeconds;

	/**
	 * Setting a value of 1 or less makes the next scheduled tick end a running countdown.
	 */
	public static void setCountdownSeconds(int countdownSeconds) {
		VerifyCodeDialog.countdownSeconds = countdownSeconds;
	}

	/**
	 * Both callbacks are called only after the dialog has been dismissed.
	 */
	public interface CodeCallback {
		void onCancel();

		void onConfirm(String code);
	}
}
