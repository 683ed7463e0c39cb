/*
 * Shows an admin view of one circle's topics as a paged list and lets the user pin, feature or
 * hide a topic from a bottom popup. Topic pages and action results come back from TopicTask as
 * calls on this activity, which edits topicDBs_show in place and posts HANDLER_UPDATE_TOPIC_DATA
 * so the list is refreshed in handleBaseMessage. The circle comes from the launching intent and
 * must be read before the first load. Each popup is rebuilt for the tapped topic, and its buttons
 * carry the requested state and the topic id back into onClick.
 */
package com.alverio.school.view.circle.manage.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.circledetail.TopicListAdapter;
import com.alverio.school.view.circle.manage.task.TopicTask;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.ArrayList;

/**
 * 话题管理
 */
public class TopicManageActivity extends BaseCircleActivity<TopicTask> implements View.OnClickListener, View.OnTouchListener, XListView.OnXListViewListener {
	/**
	 * The one message this activity posts; page loads, flag changes and popup dismissal all
	 * refresh the adapter through it.
	 */
	private static final int HANDLER_UPDATE_TOPIC_DATA = 1;
	private PopupWindow popupWindow;
	private View layout;
	protected XListView list_topic;

	private CircleDB circleDB;

	private TopicListAdapter cirlceShowTopicAdapter;

	/**
	 * Page number last reported by the server; onLoadMore compares it with totalPage to decide
	 * whether another page exists.
	 */
	private int currPage = 1;
	private int totalPage = 1;
	/**
	 * Backing list handed to the adapter; page 1 replaces its contents, later pages append, and
	 * the result callbacks change its TopicDB entries in place.
	 */
	private ArrayList<TopicDB> topicDBs_show = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = getLayoutInflater().inflate(R.layout.activity_toipic_manage, null);
		setContentView(layout);
		StatusBarUtil.setDefaultStatusBarColor (this);
		// initIntent has to run before initData, because initData reads circleDB.getCircleId().
		initIntent();
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(getString(R.string.topic));
		initView();
		initData();
	}

	/**
	 * Builds a new popup for one topic. Each button's plain tag is the state a click will request:
	 * a topic whose top is "1" gets the cancel-pin label and tag false, so the click calls
	 * markTop(false, id), while any other value, null included, gets tag true. The topic id is
	 * stored under the R.id.topic_modify_tag key so it sits beside the Boolean tag.
	 */
	private void initPopupWindow(TopicDB topicDB) {

		View shareView = getLayoutInflater().inflate(R.layout.topic_manage_popview, null);
		TextView tv_topic_top = (TextView) shareView.findViewById(R.id.tv_topic_top);
		TextView tv_topic_perfect = (TextView) shareView.findViewById(R.id.tv_topic_perfect);
		TextView tv_topic_delete = (TextView) shareView.findViewById(R.id.tv_topic_delete);

		if (TextUtils.equals("1", topicDB.getTop())) {
			tv_topic_top.setText("取消置顶");
			tv_topic_top.setTag(false);
		} else {
			tv_topic_top.setText("置顶");
			tv_topic_top.setTag(true);
		}
		if (TextUtils.equals("1", topicDB.getPerfect())) {
			tv_topic_perfect.setText("取消加精");
			tv_topic_perfect.setTag(false);
		} else {
			tv_topic_perfect.setText("加精");
			tv_topic_perfect.setTag(true);
		}
		if (TextUtils.equals("1", topicDB.getHidden())) {
			tv_topic_delete.setText("取消隐藏");
			tv_topic_delete.setTag(false);
		} else {
			tv_topic_delete.setText("隐藏");
			tv_topic_delete.setTag(true);
		}
		tv_topic_top.setTag(R.id.topic_modify_tag, topicDB.getTopicId());
		tv_topic_top.setOnClickListener(this);
		tv_topic_perfect.setTag(R.id.topic_modify_tag, topicDB.getTopicId());
		tv_topic_perfect.setOnClickListener(this);
		tv_topic_delete.setTag(R.id.topic_modify_tag, topicDB.getTopicId());
		tv_topic_delete.setOnClickListener(this);

		shareView.findViewById(R.id.tv_close).setOnClickListener(this);

		popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The dismiss listener undoes the dimming from setBackGroundGray and clears the row
		// highlight.
		popupWindow.setOnDismissListener(new PopupDismissListener());
	}

	/**
	 * Takes a converted page of topics from TopicTask. Page 1 clears the list before adding and
	 * any other page appends: with 20 topics per page, page 1 leaves 20 entries and page 2 then
	 * leaves 40. The server's page numbers overwrite the fields, so they drive the next
	 * onLoadMore.
	 */
	public void setAllTopicData(ArrayList<TopicDB> topicDBs,  int currPage, int totalPage) {

		this.currPage = currPage;
		this.totalPage = totalPage;

		if (currPage == 1) {

			topicDBs_show.clear();
		}

		topicDBs_show.addAll(topicDBs);

		// The list is refreshed through the handler message rather than directly, which also ends
		// the load-more indicator.
		mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_TOPIC_DATA);
	}


	public void showError(String error) {

		mToast.show(error);
	}

	/**
	 * Applies a confirmed feature change locally: finds the first topic with the id, sets perfect
	 * to "1" or "0", shows a toast and refreshes. If no topic matches, nothing changes and no
	 * toast appears.
	 */
	public void modifyTopicResult(String topicId, boolean perfect) {

		for (TopicDB topicDB : topicDBs_show) {

			if (TextUtils.equals(topicId, topicDB.getTopicId())) {

				if (perfect) {

					topicDB.setPerfect("1");
					mToast.show("加精成功");
				} else {

					topicDB.setPerfect("0");
					mToast.show("取消加精成功");
				}

				mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_TOPIC_DATA);

				break;
			}
		}
	}

	/**
	 * Reached from markHidden's success path; isDelete true sets hidden to "1", false sets "0",
	 * first match only.
	 */
	public void deleteTopicResult(String topicId, boolean isDelete) {

		for (TopicDB topicDB : topicDBs_show) {

			if (TextUtils.equals(topicId, topicDB.getTopicId())) {

				if (isDelete) {

					topicDB.setHidden("1");
					mToast.show("隐藏成功");
				} else {

					topicDB.setHidden("0");
					mToast.show("取消隐藏成功");
				}

				mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_TOPIC_DATA);
				break;
			}
		}
	}

	/**
	 * Reached from markTop's success path; isTop true sets top to "1", false sets "0", first match
	 * only.
	 */
	public void sortTopicResult(String topicId, boolean isTop) {

		for (TopicDB topicDB : topicDBs_show) {

			if (TextUtils.equals(topicId, topicDB.getTopicId())) {

				if (isTop) {

					topicDB.setTop("1");
					mToast.show("置顶成功");
				} else {

					topicDB.setTop("0");
					mToast.show("取消置顶成功");
				}

				mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_TOPIC_DATA);
				break;
			}
		}
	}

	/**
	 * 设置背景灰色
	 */
	private void setBackGroundGray() {
		// Lowers the activity window's alpha to 0.8 while the popup shows; PopupDismissListener
		// sets it back to 1.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.8f;
		mContext.getWindow().setAttributes(lp);
	}

	private class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Runs on every dismissal, whether from tv_close, an action button or an outside
			// touch, so the restore steps live here instead of in each click case.
			WindowManager.LayoutParams lp = TopicManageActivity.this.mContext.getWindow().getAttributes();
			lp.alpha = 1f;
			TopicManageActivity.this.mContext.getWindow().setAttributes(lp);
			// -1 clears the highlighted row set in onClick; the handler message redraws the list
			// without it.
			cirlceShowTopicAdapter.setSelectedPosition(-1);
			mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_TOPIC_DATA);

			// Stamps the dismissal time into AppUtil's last-click time, the same utility whose
			// isFastClick check guards opening the popup in onClick.
			AppUtil.setLastClickTime(System.currentTimeMillis());
		}
	}

	/**
	 * Requests the current page, 1 on first load, for the circle read in initIntent.
	 */
	private void initData() {

		getTask().loadTopics("" + currPage, circleDB.getCircleId());
	}

	private void initView() {

		list_topic = (XListView) findViewById(R.id.list_topic);
		// Only bottom load-more is enabled, which calls onLoadMore.
		list_topic.setPullRefreshEnable(false);
		list_topic.setPullLoadEnable(true);
		list_topic.setXListViewListener(this);
		// Row clicks handled in onClick under ln_item_topic read the row position from the view's
		// tag.
		cirlceShowTopicAdapter = new TopicListAdapter(mContext, topicDBs_show, this, 1);
		list_topic.setAdapter(cirlceShowTopicAdapter);
	}

	private void initIntent() {

		Intent intent = getIntent();
		// Expects a serializable CircleDB under the "circleDB" extra; initData and onLoadMore
		// dereference it.
		circleDB = (CircleDB) intent.getSerializableExtra("circleDB");
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);

		// stopLoadMore ends a pending load-more spinner; the adapter is only created here if it
		// does not exist yet.
		if (msg.what == HANDLER_UPDATE_TOPIC_DATA) {
			list_topic.stopLoadMore();
			if (cirlceShowTopicAdapter != null) {
				cirlceShowTopicAdapter.setTopics(topicDBs_show);
			} else {
				cirlceShowTopicAdapter = new TopicListAdapter(mContext, topicDBs_show, this, 1);
				list_topic.setAdapter(cirlceShowTopicAdapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ln_item_topic:
				// Ignores a tap that AppUtil reports as a fast repeat and, just below, any tap
				// while the popup is open, so only one popup is shown at a time.
				boolean falg = AppUtil.isFastClick();
				logger.info(" circletest falg ==" + falg);
				if (falg) {
					return;
				}
				int position = (Integer) v.getTag();
				if(popupWindow != null && popupWindow.isShowing()){
					return;
				}
				// Highlights the row before the popup appears; the dismiss listener clears the
				// highlight.
				cirlceShowTopicAdapter.setSelectedPosition(position);
				cirlceShowTopicAdapter.notifyDataSetChanged();
				initPopupWindow(topicDBs_show.get(position));
				// Dim first, then show the popup anchored to the bottom of the root layout.
				setBackGroundGray();
				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
				break;

			case R.id.tv_topic_top://顶贴
				// Dismissing first runs the dismiss listener, restoring brightness and selection,
				// before the request goes out. The plain tag is the requested state and the keyed
				// tag is the topic id, both set in initPopupWindow.
				if (popupWindow != null || popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				getTask().markTop((boolean)v.getTag(), (String) v.getTag(R.id.topic_modify_tag));
				break;

			case R.id.tv_topic_perfect://加精
				if (popupWindow != null || popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				getTask().markPerfect((boolean)v.getTag(), (String) v.getTag(R.id.topic_modify_tag));
				break;

			// The hide button routes to markHidden, whose success lands in deleteTopicResult.
			case R.id.tv_topic_delete://隐藏
				if (popupWindow != null || popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				getTask().markHidden((boolean)v.getTag(), (String) v.getTag(R.id.topic_modify_tag));
				break;

			case R.id.tv_close:

				if(popupWindow != null || popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Pre-increments currPage so the request asks for the next page: with currPage 2 and
		// totalPage 3 it loads "3". When no page remains, no request is sent and no update message
		// will come, so the load-more indicator is stopped here.
		if (currPage < totalPage) {
			// 加载下一页
			getTask().loadTopics("" + (++currPage), circleDB.getCircleId());
		} else {
			mToast.show("没有更多数据了");
			list_topic.stopLoadMore();
		}

	}

	/**
	 * Creates the TopicTask this activity's loads and topic changes run through.
	 */
	@Override
	public TopicTask createTask() {
		return new TopicTask();
	}

}
