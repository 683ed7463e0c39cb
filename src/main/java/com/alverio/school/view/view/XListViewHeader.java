/*
 * Pull-to-refresh header whose inflated container starts at zero height. XListView grows and
 * shrinks it through setVisiableHeight. setState moves between NORMAL, READY and REFRESHING. It
 * flips an arrow with 180 ms rotations between the first two and swaps the arrow for a progress
 * bar in the third. The current state is remembered, so setting it again does nothing.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alverio.school.R;

public class XListViewHeader extends LinearLayout {
	private LinearLayout container;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintText;
	private int state = 0;
	private final int rotateDuration = 180; 

	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	public XListViewHeader(Context context) {
		super(context);
		init(context);
	}
	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(container, lp);
		setGravity(Gravity.BOTTOM);
		arrowImage = (ImageView)findViewById(R.id.xlistview_header_arrow);
		hintText = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		// The up rotation turns the arrow about its centre to -180 degrees on entering READY, and
		// the down rotation turns it back on returning to NORMAL. setFillAfter holds the final
		// angle after each animation ends.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	public void setState(int state) {
		// The early return stops the arrow animation from restarting on every move event that
		// reports the same state.
		if (state == this.state) return;
		
		if (state == STATE_REFRESHING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		switch(state) {
			case STATE_NORMAL:
				// From READY the arrow rotates back down. From REFRESHING it reappears unrotated,
				// because its animation is cleared.
				if (this.state == STATE_READY) {
					arrowImage.startAnimation(rotateDownAnimation);
				}
				if (this.state == STATE_REFRESHING) {
					arrowImage.clearAnimation();
				}
				hintText.setText(R.string.xlistview_header_hint_normal);
				break;
			case STATE_READY:
				if (this.state != STATE_READY) {
					arrowImage.clearAnimation();
					arrowImage.startAnimation(rotateUpAnimation);
					hintText.setText(R.string.xlistview_header_hint_ready);
				}
				break;
			case STATE_REFRESHING:
				hintText.setText(R.string.xlistview_header_hint_loading);
				break;
			default:
		}
		
		this.state = state;
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, so pushing up past closed leaves the header collapsed.
		if (height < 0) height = 0;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}
	/**
	 * This is the measured height, so a value just set through setVisiableHeight shows here only
	 * after the next layout pass.
	 */
	public int getVisiableHeight() {
		return container.getHeight();
	}

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
}
