/*
 * Full-screen guide overlay that shows one of two contact guide layouts, chosen by the "type"
 * intent extra, and can be closed only through that layout's button. Tapping the button clears the
 * matching guide flag in the "star_prefsname" preferences and then finishes the activity.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alverio.school.R;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class DialogStyleActivity extends Activity {
	private int guideType=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_guide_layout);

		// Stretches the window to fill the screen in both directions once the layout is set.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		StatusBarUtil.setStatusBarColor(this, getResources().getColor(android.R.color.transparent));

		// A missing "type" extra gives 0, so the first guide is the default; any nonzero value
		// selects the second guide.
		guideType = getIntent().getIntExtra("type", 0);

		showGuide();
	}
	
	private void showGuide(){
		if(guideType==0){
		
			ImageView  guideButton01= (ImageView) findViewById(R.id.contact_guide_01_btn);
			final LinearLayout guideLayout01=(LinearLayout)findViewById(R.id.contact_guide_01);
			guideLayout01.setVisibility(View.VISIBLE);
			guideButton01.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					guideLayout01.setVisibility(View.GONE);
					// Clears the first-guide flag before finishing, so the dismissal is recorded
					// even though the activity closes right after.
					PrefsUtil.putBoolean(DialogStyleActivity.this, "jkey_first_click_contacts", false, "star_prefsname");	
					DialogStyleActivity.this.finish();
				}
			});
		}else{
			ImageView  guideButton02= (ImageView) findViewById(R.id.contact_guide_02_btn);
			final LinearLayout guideLayout02=(LinearLayout)findViewById(R.id.contact_guide_02);
			guideLayout02.setVisibility(View.VISIBLE);
			guideButton02.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					guideLayout02.setVisibility(View.GONE);
					// Clears the phone-contact guide flag, the counterpart of the first branch's
					// flag.
					PrefsUtil.putBoolean(DialogStyleActivity.this, "jkey_show_guide_phone_contact", false, "star_prefsname");
					DialogStyleActivity.this.finish();
				}
			});										
		}
	}
	
	/**
	 * Left empty so the back key cannot dismiss the guide; only the buttons close it and update
	 * the flags.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the analytics call in onPause so the agent sees each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
