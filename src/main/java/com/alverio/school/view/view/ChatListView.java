/*
 * A `ListView` with a pull-down header that starts a refresh. While the list is at its top, touch
 * moves resize the header by the finger travel divided by 1.8. On release, a header taller than
 * `headerHeight` switches to refreshing and calls `onRefresh`, and `resetHeader` then animates the
 * height through a `Scroller` that `computeScroll` applies frame by frame. `stopRefreshing` ends
 * the refresh and collapses the header. The view registers itself as its own scroll listener and
 * forwards events to the one passed to `setOnScrollListener`.
 */
package com.alverio.school.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.alverio.school.R;

public class ChatListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means "no previous y"; it is reset when each gesture ends.
	 */
	private float lastY = -1; // save event y
	private Scroller scroller; // used for scroll back
	private OnScrollListener scrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	private ChatListViewListener chatListViewListener;

	// -- header view
	private ChatListViewHeader headerView;

	private RelativeLayout headerContentLayout; // header content area

	private int headerHeight; // height of the header content, used as the refresh threshold

	private boolean pullLoadMoreEnabled; // enable or disable load more

	private boolean refreshing; // is refreshing.

	private static final int SCROLLBACK_HEADER = 0;

	private int scrollMode; // scroll mode: SCROLLBACK_HEADER

	public ChatListView(Context context) {
		super(context);
		init(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// `super` is needed because this class's own `setOnScrollListener` only stores the
		// caller's listener.
		super.setOnScrollListener(this);

		// init header view
		headerView = new ChatListViewHeader(context);
		headerContentLayout = (RelativeLayout) headerView.findViewById(R.id.chat_listview_header_content_layout);
		addHeaderView(headerView);


		pullLoadMoreEnabled = true;
		refreshing = false;
		// init header height
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// `headerHeight` stays 0 until this first layout runs.
				headerHeight = headerContentLayout.getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	// 上拉加载更多开关
	public void setPullLoadMoreEnable(boolean enabled) {
		// Disabling hides the header content and stops the ready and refresh transitions, but the
		// header still resizes while dragging.
		pullLoadMoreEnabled = enabled;
		if (!pullLoadMoreEnabled) {
			headerContentLayout.setVisibility(View.INVISIBLE);
		} else {
			headerContentLayout.setVisibility(View.VISIBLE);
		}
	}

	// 停止刷新
	public void stopRefreshing() {
		if (refreshing) {
			refreshing = false;
			resetHeader();
		}
	}

	// 移动上拉布局
	private void moveHeader(float deltaY) {

		// `setVisiableHeight` clamps at 0. `getVisiableHeight` returns the laid-out height, so the
		// check below may see the height from before this call.
		headerView.setVisiableHeight((int) deltaY + headerView.getVisiableHeight());

		if (pullLoadMoreEnabled && !refreshing) {
			// For example, with a 120 px content height, 130 px shows the ready state and 110 px
			// the normal state.
			if (headerView.getVisiableHeight() > headerHeight) {
				headerView.setState(ChatListViewHeader.STATE_READY);
			} else {
				headerView.setState(ChatListViewHeader.STATE_NORMAL);
			}
		}
		// scroll to top each time
		setSelection(0);
	}

	// 重置上拉布局到初始高度
	private void resetHeader() {

		int height = headerView.getVisiableHeight();

		// While refreshing, a header at or below the content height is left where it is.
		if (refreshing && height <= headerHeight) {

			return;
		}

		int finalHeight = 0; // default: scroll back to dismiss header.

		// is refreashing, just scroll back to show all the header.
		if (refreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		scrollMode = SCROLLBACK_HEADER;
		// Animates over 800 ms. For example, when refreshing at 300 px with `headerHeight` 120,
		// the change is −180 and the header settles at 120; otherwise it goes to 0.
		scroller.startScroll(0, height, 0, finalHeight - height, 800);
		// trigger computeScroll
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// `IndexOutOfBoundsException` and `IllegalStateException` from the list's own handling are
		// dropped, so the header logic below still runs.
		try{
			super.onTouchEvent(ev);
		}catch (IndexOutOfBoundsException e){

		}catch (IllegalStateException e){

		}
		// If no down event was seen, the current y becomes the reference, making the first delta
		// 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			if (chatListViewListener != null) chatListViewListener.onTouchDown();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header moves only when its row is visible and either it is already open or the
			// finger moves down. For example, 90 px of finger travel gives 50 px of header.
			if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				moveHeader((deltaY / 1.8f));
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (pullLoadMoreEnabled && !refreshing && headerView.getVisiableHeight() > headerHeight) {
					refreshing = true;
					headerView.setState(ChatListViewHeader.STATE_REFRESHING);
					if (chatListViewListener != null) {
						chatListViewListener.onRefresh();
					}
				}
				resetHeader();
			}
			break;
		}
		// Always consumes the event.
		return true;
	}

	@Override
	public void computeScroll() {
		// True while the animation runs, and `postInvalidate` schedules the next frame.
		if (scroller.computeScrollOffset()) {
			if (scrollMode == SCROLLBACK_HEADER) {
				headerView.setVisiableHeight(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setChatListViewListener(ChatListViewListener chatListViewListener) {
		this.chatListViewListener = chatListViewListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// send to user's listener
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface ChatListViewListener {
		void onRefresh();

		void onTouchDown();

	}
}
