/*
 * Collects feedback text, sends it to the server with the current person's profile id and closes
 * after a successful send. A text watcher keeps a character counter and enables submit only while
 * the field has text. Success posts message 0 to the base handler, which shows a success notice
 * and, one second later, either finishes or returns the last submitted text under FEEDBACK_MSG.
 * That return happens when the activity was opened with the "feed_chat" extra. The back key and
 * the left nav button take the same return path in that mode.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener {

	private EditText feedback_content_edittext;    //反馈内容
	private Button btn_feedback_submit;        //提交
	private TextView feedbackCount;
	/**
	 * Set from the "feed_chat" extra; when true, closing returns a result intent, and it is
	 * cleared before each finish on that path.
	 */
	boolean fromChat =false;
	// 发送消息
	private String feedback_messgae = "";
	/**
	 * Used only in the counter check; the shown denominator is the literal "/500", so both must
	 * change together.
	 */
	private int LENGTH_LIMIT = 500;
	public static final String FEEDBACK_MSG = "feed_back_msg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		StatusBarUtil.setDefaultStatusBarColor(this);
		fromChat = getIntent().getBooleanExtra("feed_chat",false);
		initView();
		MainApplication.addActivity(FeedbackActivity.this);
	}

	private void initView() {
		this.initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(getString(R.string.feed_back));
		feedbackCount = (TextView) findViewById(R.id.rl_feedback_count);
		feedback_content_edittext = (EditText) findViewById(R.id.feedback_content_edittext);
		btn_feedback_submit = (Button) findViewById(R.id.btn_feedback_submit);

		btn_feedback_submit.setOnClickListener(this);

		feedback_content_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows "n/500" up to the limit and blanks the counter beyond it; for example, 499
				// characters show "499/500" and 501 show nothing, while the text itself is not
				// cut.
				if(LENGTH_LIMIT - s.length() >= 0){
					feedbackCount.setText(s.length() + "/500");
				}else{
					feedbackCount.setText("");
				}
				// Any nonempty text, even whitespace, enables submit, and clearing the field
				// disables it again.
				if (s.length() > 0){
					btn_feedback_submit.setEnabled(true);
				}else{
					btn_feedback_submit.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(FeedbackActivity.this);
	}
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		// Message 0 is sent only by submitToService's callback after a successful send.
		if (msg.what == 0) {
			loadOkProgressDialog("提交成功");
			// The one-second delay keeps the success notice visible before the screen closes.
			mBaseHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(fromChat){
						Intent intent = new Intent();    
			            intent.putExtra(FEEDBACK_MSG, feedback_messgae);    
			            setResult(RESULT_OK, intent);
			            fromChat = false;
						finish();
						AppUtil.ensureCurrentAccount(mContext);
					}else{
						mContext.finish();
					}
				}
			}, 1000);
			
		} 
	}

	@Override
	public void onClick(View v) {
		// Ignores taps that AppUtil.isFastClick flags, so a burst of taps triggers at most what it
		// allows.
		if (AppUtil.isFastClick())
			return;

		switch (v.getId()) {
			case R.id.btn_feedback_submit:
				// Appending "" turns the Editable into a String; the field is set only here, so
				// later results carry the last submitted text, or "" if nothing was submitted.
				feedback_messgae = feedback_content_edittext.getText() + "";
				// Only an exactly empty string is rejected, so whitespace-only text is still sent.
				if("".equals(feedback_messgae)){
					mToast.showToast("内容不能为空",0);
				}else{
					submitToService(feedback_messgae);
				}
				break;
		}
	}

	/**
	 * 发送反馈信息到后台
	 */
	private void submitToService(String content) {

		// A deviceCode of 0 is treated as having no network: a notice is shown and nothing is
		// sent.
		if (MainApplication.deviceCode == 0) {
			mToast.show(mContext.getString(R.string.no_net_notice));
			return;
		}
		this.loadProgressDialog("正在提交……");
		ServerRequests.sendFeedback(content, MainApplication.currentPerson.getProfileId() + "", new ResultCallback(){

			@Override
			public void onResult(boolean isOk, Object jsonData) {
				// The dialog is dismissed on both outcomes; a failure only shows a toast and
				// leaves the text in place for another try.
				dismissProgressDialog();
				if (isOk) {
					mBaseHandler.sendEmptyMessage(0);
				}else{
					mToast.show("很抱歉，提交失败");
				}
				
			}
			
		},this);
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		// From chat, the nav button returns the last submitted text to the caller instead of
		// taking the base behaviour.
		if(fromChat){
			Intent intent = new Intent();    
            intent.putExtra(FEEDBACK_MSG, feedback_messgae);    
            setResult(RESULT_OK, intent);
            fromChat = false;
			finish();
			AppUtil.ensureCurrentAccount(mContext);
		}else{
			super.HandleLeftNavBtn();
			AppUtil.refreshPersonNames(mContext);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event and not on key repeats; clearing the field disables
		// submit but leaves feedback_messgae unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			feedback_content_edittext.setText("");
			if(fromChat){
				Intent intent = new Intent();    
	            intent.putExtra(FEEDBACK_MSG, feedback_messgae);    
	            setResult(RESULT_OK, intent);
	            fromChat = false;
				finish();
				AppUtil.ensureCurrentAccount(mContext);
			}else{
				// Outside chat mode the back key takes the nav button's path, which then runs the
				// base handling and the name refresh.
				HandleLeftNavBtn();
			}
		} return false;
	}
}
