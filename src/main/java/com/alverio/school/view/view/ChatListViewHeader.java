/*
 * A header whose content layout starts at zero height and is anchored to the bottom, so it grows
 * upward into view as its height is raised. `ChatListView` drives it through `setVisiableHeight`
 * and `getVisiableHeight`. `setState` shows the progress bar only in the refreshing state.
 */
package com.alverio.school.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alverio.school.R;

public class ChatListViewHeader extends LinearLayout {

	private LinearLayout contentView; // 上拉布局本身
	private ProgressBar progressBar; // 等待圈

	private int state = STATE_NORMAL;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public ChatListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public ChatListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public ChatListViewHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化组件
	 *
	 * @param context context
	 */
	private void initView(Context context) {
		// 上拉组件实时显示的背景
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// Inflated without a parent, then added with height 0, so the header starts collapsed.
		contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_listview_header, null);
		addView(contentView, lp);
		setGravity(Gravity.BOTTOM);
		progressBar = (ProgressBar) findViewById(R.id.chat_listview_header_progress);
	}

	/**
	 * 切换事件
	 *
	 * @param state state
	 */
	public void setState(int state) {
		// Repeating the current state does nothing.
		if (state == this.state) {
			return;
		}
		if (state == STATE_REFRESHING) { // 显示进度
			progressBar.setVisibility(View.VISIBLE);
		} else { // 隐藏进度
			progressBar.setVisibility(View.INVISIBLE);
		}
		this.state = state;
	}

	public void setVisiableHeight(int height) {
		// Negative heights become 0; for example, −15 yields 0.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		lp.height = height;
		contentView.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reports the last laid-out height, so a height just set appears here only after the next
		// layout.
		return contentView.getHeight();
	}

}
