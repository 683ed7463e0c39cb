/*
 * Horizontal row layout that can be dragged left to reveal a menu beside its content. Its own
 * scroll offset runs from 0 (closed) to menuWidth (open). The owner passes touch events to
 * handleTouch. On release, the row snaps open or closed through a Scroller stepped by
 * computeScroll, and each stage is reported to an OnSlideListener. The opened flag is static, so
 * every SlideView instance shares it.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.LogUtils;

public class SlideView extends LinearLayout {
	private Context context;
	private OnSlideListener slideListener;

	private Scroller scroller;
	/**
	 * Holds 144 dip until init converts it to pixels. hideHolder later replaces it with 72 scaled
	 * by the app's density factor.
	 */
	public int menuWidth = 144;
	private int lastX = 0;
	private int lastY = 0;

	private RelativeLayout contentLayout;
	private RelativeLayout holderLayout;

	public boolean isSliding = false;
	public static boolean opened = false;
	public boolean isMoved = false;

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideView(Context context) {
		super(context);
		init();
	}

	private void init() {
		context = getContext();
		scroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		// Inflating with this view as root attaches the layout's children directly, so the
		// view_content and holder_top lookups below must come after it.
		View.inflate(context, R.layout.slide_view_merge, this);
		contentLayout = (RelativeLayout) findViewById(R.id.view_content);
		holderLayout = (RelativeLayout) findViewById(R.id.holder_top);
		menuWidth = dipToPx(menuWidth);
	}

	public void hideHolder() {
		menuWidth = (int) (72 * MainApplication.imageDensityScale);
		holderLayout.setVisibility(View.GONE);
	}

	public int dipToPx(int dip) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics()));
	}

	public void setButtonText(CharSequence text) {
		TextView button = (TextView) findViewById(R.id.delete);
		button.setText(text);
	}

	public void setContentView(View view) {
		contentLayout.addView(view);
	}

	public void setOnSlideListener(OnSlideListener slideListener) {
		this.slideListener = slideListener;
	}

	public void close() {
		// A row already at offset 0 does nothing, leaving the shared opened flag as it is.
		if(getScrollX() != 0) {
			smoothScrollTo(0, 0);
			opened = false;
		}
	}

	public void open() {
		if(slideListener != null){
			// Opening jumps straight to menuWidth with no animation. The listener calls and the
			// opened flag depend on a listener being set, but the scroll does not.
			slideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_ON_START_SCROLL);
			slideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_OPEN);
			opened = true;
		}
		scrollTo(menuWidth, 0);
	}

	public void handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollx = getScrollX();
		LogUtils.logDebug("SlideView", "x="+x + "  y="+y);
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isSliding = false;
				isMoved = false;
				if(!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				if(slideListener != null){
					slideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_ON_START_SCROLL);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = x - lastX;
				int deltaY = y - lastY;
				// Only mostly horizontal moves count: deltaX 10 with deltaY 6 is dropped because
				// 10 < 12. A break still reaches the lastX and lastY update below, so ignored
				// movement is not carried into the next delta.
				if (Math.abs(deltaX) < Math.abs(deltaY) * 2) {
					break;
				}
				if (Math.abs(deltaX) < 5) {
					break;
				}
				isSliding = true;
				// A leftward drag (negative deltaX) raises the scroll offset, which is clamped to
				// 0..menuWidth.
				int newScrollx = scrollx - deltaX;
				if (deltaX != 0) {
					if (newScrollx < 0) {
						newScrollx = 0;
					} else if (newScrollx > menuWidth) {
						newScrollx = menuWidth;
					}
					scrollTo(newScrollx, 0);
					isMoved = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				int newWidth = 0;
				// 滑出超过四分之一则展开
				if (scrollx - menuWidth * 0.25 > 0)
					newWidth = menuWidth;
				else {
					newWidth = 0;
				}

				// Without a drag no animation starts, but the listener still gets OFF or OPEN from
				// the current offset. It then gets ON_FINISH_SCROLL, the only path that reports
				// it.
				if (isMoved) {
					smoothScrollTo(newWidth, 0);
				}
				isSliding = false;

				if (newWidth == 0) {
					if (slideListener != null) {
						slideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_OFF);
					}
					opened = false;
				} else {
					if (slideListener != null) {
						slideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_OPEN);
					}
					opened = true;
				}
				if(slideListener != null && !isMoved){
					slideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_ON_FINISH_SCROLL);
				}
				break;
		}
		lastX = x;
		lastY = y;
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is three milliseconds per pixel, so closing a 288-pixel menu takes 864 ms.
		// invalidate leads to computeScroll, which steps the animation.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	public interface OnSlideListener {
		public static final int SLIDE_STATUS_ON_START_SCROLL = 1;
		public static final int SLIDE_STATUS_ON_FINISH_SCROLL = 3;
		public static final int SLIDE_STATUS_OPEN = 2;
		public static final int SLIDE_STATUS_OFF = 0;
		void onSlide(View view, int status);
	}

	@Override
	public void computeScroll() {
		// Each frame scrolls to the Scroller's current position and posts another redraw until
		// computeScrollOffset reports the animation done.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
