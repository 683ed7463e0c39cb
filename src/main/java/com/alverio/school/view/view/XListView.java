/*
 * ListView with pull-down-to-refresh and pull-up-to-load-more. The XListViewHeader is added as the
 * first header view and the XListViewFooter as a footer on the first setAdapter call. A drag at
 * the top grows the header's visible height, and a drag at the bottom grows the footer's bottom
 * margin, each by the finger distance divided by 1.8. On release, a pull past the threshold calls
 * onRefresh or onLoadMore, and a Scroller eases the header or footer back through computeScroll.
 * The caller ends each operation with stopRefresh or stopLoadMore. The list registers itself as
 * its own scroll listener and relays the events to any listener set by the caller.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means no previous touch position; onTouchEvent then seeds it from the current event.
	 */
	private float lastRawY = -1;
	private Scroller scroller;
	private AbsListView.OnScrollListener scrollListener;
	private OnXListViewListener xListViewListener;

	private XListViewHeader header;
	private RelativeLayout headerContent;
	private TextView refreshTimeText; 
	/**
	 * Height of the header content, read after the first layout and 0 until then. A visible height
	 * above it arms a refresh.
	 */
	private int headerHeight;
	
	private XListViewFooter footer;     
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean isRefreshing = false;
	private boolean isLoadingMore;
	private boolean footerAdded = false;

	private int totalItemCount; 

	/**
	 * Tells computeScroll whether the running animation drives the header height or the footer
	 * margin. Both share one Scroller, so starting one animation replaces the other.
	 */
	private int scrollMode; 
	private static final int SCROLLMODE_REFRESH = 0; 
	private static final int SCROLLMODE_LOADMORE = 1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// super is called because this class's own setOnScrollListener only stores the caller's
		// listener. Registering this view keeps onScroll updating totalItemCount.
		super.setOnScrollListener(this);

		header = new XListViewHeader(context);
		headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
		refreshTimeText = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		
		footer = new XListViewFooter(context);

		// The header height is read once, on the first global layout, and the listener then
		// removes itself.
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				headerHeight = headerContent.getHeight();
				XListView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag stops repeated setAdapter calls from adding the footer twice.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	
	public void setPullRefreshEnable(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
		if (!this.pullRefreshEnabled) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	
	public void setPullLoadEnable(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
		if (!this.pullLoadEnabled) {
			footer.hide();
			footer.setOnClickListener(null);
		} else {
			this.isLoadingMore = false;
			footer.show();
			footer.setState(XListViewFooter.STATE_NORMAL);

			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap is dropped when AppUtil.isFastClick returns true; otherwise it
					// starts loading just as a pull would.
					if(AppUtil.isFastClick()) return;
					startLoadMore();
				}
			});
		}
	}

	
	public void stopRefresh() {
		// Does nothing when no refresh is running; otherwise it lets resetHeader collapse the
		// header.
		if (isRefreshing) {
			isRefreshing = false;
			resetHeader();
		}
	}

	
	public void stopLoadMore() {
		if (isLoadingMore) {
			isLoadingMore = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	
	public void setRefreshTime(String time) {
		refreshTimeText.setText(time);
	}

	public void setLoadMoreText(String loadMoreText){
		if(footer != null)
			footer.setLoadMoreText(loadMoreText);
	}

	private void notifyScrollListener() {
		if (scrollListener instanceof OnHeaderScrollListener) {
			((OnHeaderScrollListener) scrollListener).onHeaderScroll(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		header.setVisiableHeight((int) delta + header.getVisiableHeight());
		if (pullRefreshEnabled && !isRefreshing) {
			// With headerHeight 120, a visible height of 121 switches the header to READY and 120
			// back to NORMAL. During a refresh the state is left alone. setSelection(0) keeps the
			// list pinned at the top while the header grows.
			if (header.getVisiableHeight() > headerHeight) {
				header.setState(XListViewHeader.STATE_READY);
			} else {
				header.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	
	private void resetHeader() {
		int height = header.getVisiableHeight();
		// While refreshing, a header no taller than its content stays put so the progress bar
		// remains visible. A taller one shrinks to exactly headerHeight. Otherwise the header
		// collapses to 0, each over 400 ms.
		if (isRefreshing && height <= headerHeight) {
			return;
		}
		int finalHeight = 0; 
		if (isRefreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}

		scrollMode = SCROLLMODE_REFRESH;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void updateFooterMargin(float delta) {
		int bottomMargin = (int) delta + footer.getBottomMargin();
		if (pullLoadEnabled && !isLoadingMore) {
			// Load-more arms at a fixed 50 pixels of bottom margin, the same limit the release
			// check in onTouchEvent uses.
			if (bottomMargin > 50) {
				footer.setState(XListViewFooter.STATE_READY);
			} else {
				footer.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		footer.setBottomMargin(bottomMargin);
	}

	private void resetFooter() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollMode = SCROLLMODE_LOADMORE;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	private void startLoadMore() {
		isLoadingMore = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		if (xListViewListener != null) {
			xListViewListener.onLoadMore();
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		// These two exception types from the superclass are caught so the pull tracking below
		// still runs.
		try {
			super.onTouchEvent(ev);
		} catch (IndexOutOfBoundsException e) {
		} catch (IllegalStateException e) {
		}

		if (lastRawY == -1) {
			lastRawY = ev.getRawY();
		}
		
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastRawY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - lastRawY;
				lastRawY = ev.getRawY();
				// The header pull applies only while the first position (the header) is visible
				// and the header is already open or the finger moves down. A 90-pixel downward
				// drag adds 50 pixels of height.
				if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / 1.8f);
					notifyScrollListener();
				} else if (getLastVisiblePosition() == totalItemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)) {
					updateFooterMargin(-deltaY / 1.8f);
				}
				break;
			// Every action other than DOWN and MOVE, including UP and CANCEL, ends the drag: it
			// may start a refresh or load, then snaps back.
			default:
				lastRawY = -1;
				if (getFirstVisiblePosition() == 0) {
					if (pullRefreshEnabled && header.getVisiableHeight() > headerHeight) {
						isRefreshing = true;
						header.setState(XListViewHeader.STATE_REFRESHING);
						if (xListViewListener != null) {
							xListViewListener.onRefresh();
						}
					} 
					resetHeader();
				}
				if (getLastVisiblePosition() == totalItemCount - 1) {
					if (pullLoadEnabled && footer.getBottomMargin() > 50) {
						startLoadMore();
					}
					resetFooter();
				}
				break;
		}
		// Returns true every time, consuming all events whatever the superclass returned.
		return true;
	}

	
	@Override
	public void computeScroll() {
		// Each step is applied to whichever target scrollMode names. notifyScrollListener also
		// runs on every step, so an OnHeaderScrollListener sees the snap-back too.
		if (scroller.computeScrollOffset()) {
			if (scrollMode == SCROLLMODE_REFRESH) {
				header.setVisiableHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(OnXListViewListener l) {
		xListViewListener = l;
	}

	
	public boolean isPullRefreshEnabled() {
		return pullRefreshEnabled;
	}

	public interface OnXListViewListener {
		public void onRefresh();
		public void onLoadMore();
	}

	
	/**
	 * A scroll listener of this subtype also gets onHeaderScroll during a header drag and on every
	 * snap-back animation step.
	 */
	public interface OnHeaderScrollListener extends AbsListView.OnScrollListener {
		public void onHeaderScroll(View list);
	}
}
