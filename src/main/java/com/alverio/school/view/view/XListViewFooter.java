/*
 * Footer for XListView built from the xlistview_footer layout. Its inner content view's bottom
 * margin carries the pull-up distance. setState swaps between a hint text and a progress bar. hide
 * and show collapse or restore the content height. setLoadMoreText supplies the text shown in the
 * normal state.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;

public class XListViewFooter extends LinearLayout {
	private Context context;
	private TextView hintText;
	private View contentView;
	private View progressBar;
	private String loadMoreText = "";

	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}
	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Any state other than READY or LOADING shows the hint with the text from setLoadMoreText.
	 */
	public void setState(int state) {
		// Both indicators are hidden first, so each branch turns on only what its state needs.
		hintText.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintText.setVisibility(View.INVISIBLE);
		if (state == XListViewFooter.STATE_READY) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == XListViewFooter.STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(loadMoreText);
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored, so the margin never drops below zero; XListView's
		// snap-back ends at exactly 0.
		if (height < 0) return;
		// The cast expects contentView's params to be LinearLayout.LayoutParams, the type this
		// name resolves to inside a LinearLayout subclass.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	public void setLoadMoreText(String loadMoreText){
		// Blank text is ignored. setState(STATE_READY) shows the ready string instead, and
		// setState(STATE_NORMAL) shows this text again.
		if(!AppUtil.isBlank(loadMoreText) && hintText != null){
			this.loadMoreText = loadMoreText;
			hintText.setText(loadMoreText);
		}
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		// Height 0 plus INVISIBLE hides the footer while it stays in the list; show restores
		// WRAP_CONTENT and visibility.
		lp.height = 0;
		contentView.setLayoutParams(lp);
		contentView.setVisibility(View.INVISIBLE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
		contentView.setVisibility(View.VISIBLE);
	}
	/**
	 * NORMAL shows the load-more text, READY the release hint, and LOADING the progress bar.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;   
	private void init(Context context) {
		this.context = context;
		// Inflating without a parent drops the root's XML layout params, so full width and content
		// height are set explicitly after adding.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintText = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
}
