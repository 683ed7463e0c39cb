/*
 * ScrollView that passes each scroll-position change, after the platform's own handling, to one
 * optional listener with the new and old left and top offsets. Setting a listener replaces the
 * previous one, and null stops the callbacks.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class WorklineScrollView extends ScrollView {
	private OnScrollChangedListener scrollListener = null;
	public WorklineScrollView(Context context) {
		super(context);
	}

	public WorklineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WorklineScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(OnScrollChangedListener l) {
		this.scrollListener = l;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(WorklineScrollView scrollview, int l, int t, int oldl, int oldt);
	}
}
