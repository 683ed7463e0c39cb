/*
 * Lets the user switch notice sound and vibration on or off. Both flags are read from the
 * "setting_info" preferences when the screen is created, and each tap flips its flag, saves it at
 * once and swaps the button between the open and closed drawables.
 */
package com.alverio.school.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;

/**
 * The two flags mirror the stored preferences; each click writes the new value before redrawing,
 * so nothing needs saving on exit.
 */
public class NoticeSettingActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton ib_mine_voice;
	private ImageButton ib_mine_vibration;
	private boolean msg_notice_voice;
	private boolean msg_notice_vibration;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_setting);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(R.string.mine_notice_setting);
		ib_mine_voice = (ImageButton) findViewById(R.id.ib_mine_voice);
		ib_mine_vibration = (ImageButton) findViewById(R.id.ib_mine_vibration);
		ib_mine_voice.setOnClickListener(this);
		ib_mine_vibration.setOnClickListener(this);
		// With no stored value, both flags default to true and both switches start open.
		msg_notice_voice = PrefsUtil.getBoolean2(mContext, "msg_notice_voice", true, "setting_info");
		msg_notice_vibration = PrefsUtil.getBoolean2(mContext, "msg_notice_vibration", true, "setting_info");
		if(msg_notice_voice) {
			ib_mine_voice.setBackgroundResource(R.drawable.mine_open);
		} else {
			ib_mine_voice.setBackgroundResource(R.drawable.mine_close);
		}
		if(msg_notice_vibration) {
			ib_mine_vibration.setBackgroundResource(R.drawable.mine_open);
		} else {
			ib_mine_vibration.setBackgroundResource(R.drawable.mine_close);
		}
		MainApplication.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ib_mine_vibration:
				 msg_notice_vibration = !msg_notice_vibration;
				// The key and preferences file must match those read in onCreate, or the saved
				// choice would not show up the next time the screen is created.
				PrefsUtil.putBoolean(mContext, "msg_notice_vibration", msg_notice_vibration, "setting_info");
				if(msg_notice_vibration) {
					ib_mine_vibration.setBackgroundResource(R.drawable.mine_open);
				}else {
					ib_mine_vibration.setBackgroundResource(R.drawable.mine_close);
				}
				break;
			case R.id.ib_mine_voice:
				msg_notice_voice = !msg_notice_voice;
				PrefsUtil.putBoolean(mContext, "msg_notice_voice", msg_notice_voice, "setting_info");
				if(msg_notice_voice) {
					ib_mine_voice.setBackgroundResource(R.drawable.mine_open);
				}else {
					ib_mine_voice.setBackgroundResource(R.drawable.mine_close);
				}
				break;
		}
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		// Leaving by the title-bar button or the back key also asks AppUtil to refresh person
		// names.
		AppUtil.refreshPersonNames(mContext);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is acted on; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}
}
