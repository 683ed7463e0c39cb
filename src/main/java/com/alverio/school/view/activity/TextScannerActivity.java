/*
 * Shows the text passed in the launching intent's "text" extra under a "Scan QR" title, and stays
 * registered with MainApplication from onCreate until onDestroy.
 */
package com.alverio.school.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;

public class TextScannerActivity extends BaseActivity {
	private TextView tv_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_scanner);
        StatusBarUtil.setDefaultStatusBarColor(this);// 设置状态栏颜色
		initBaseView();
		tv_text = (TextView) findViewById(R.id.tv_text);
		MainApplication.addActivity(this);
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText("Scan QR");

		String msg = getIntent().getStringExtra("text");// 获取传送过来的文本

		tv_text.setText(msg);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}

	@Override
	protected void HandleLeftNavBtn() {
		// The base handler runs first, and then the slide-left transition is applied.
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of Back, not its auto-repeats, runs the same handler as the title
		// bar's left button; false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			HandleLeftNavBtn();

		}
		return false;
	}
}
