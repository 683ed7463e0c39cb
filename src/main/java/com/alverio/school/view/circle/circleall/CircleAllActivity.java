/*
 * Shows a paged list of all circles and lets the user join one or open its home page. The task
 * fetches each page and returns it through setAllCricleData, which saves it to the local circle
 * database, appends it to the shared list and refreshes the adapter by posting
 * HANDLER_UPDATE_CRICLE to the base handler. Joining goes out through applyJoin and comes back
 * through setApplyJoinData.
 */
package com.alverio.school.view.circle.circleall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.circledetail.CircleHomeActivity;
import com.alverio.school.view.circle.mine.list.CircleMineAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.db.impl.CircleDBDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;

/**
 * 所有圈子页面
 */
public class CircleAllActivity extends BaseCircleActivity<CircleAllTask>
		implements View.OnClickListener, View.OnTouchListener, XListView.OnXListViewListener {
	private static final int HANDLER_UPDATE_CRICLE = 1;
	private XListView list_all_circle;
	private CircleMineAdapter adapter;
	/**
	 * Both start at 1 and are overwritten by the server's paging data, so a load-more before the
	 * first page arrives only shows the no-more-data toast, because 1 < 1 is false.
	 */
	private int currPage = 1;
	private int totalPage = 1;
	/**
	 * The same list instance the adapter shows; each page is appended to it, and a page numbered 1
	 * clears it first.
	 */
	private ArrayList<CircleDB> circleDBs_all_show = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_all);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(R.string.all_circle);

		initView();
		// The request starts here, but the latest-delivery operator holds the result until the
		// task is attached in onResume.
		initData();
		MainApplication.addActivity(this);
	}


	private void initData(){
        getTask().loadCircles(currPage);
    }

	private void initView() {
		list_all_circle = (XListView) findViewById(R.id.list_all_circle);
		list_all_circle.setPullLoadEnable(true);
		list_all_circle.setPullRefreshEnable(false);

		list_all_circle.setOnTouchListener(this);
		list_all_circle.setXListViewListener(this);

		// The activity is the adapter's click listener, so onClick reads a CircleDB from the tag
		// of the clicked view.
		adapter = new CircleMineAdapter(mContext, circleDBs_all_show,
                CircleMineAdapter.MODE_JOINABLE, this);
		list_all_circle.setAdapter(adapter);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case HANDLER_UPDATE_CRICLE:
			if (adapter != null) {
				adapter.setCircles(circleDBs_all_show);
			} else {
				adapter = new CircleMineAdapter(mContext, circleDBs_all_show,
                        CircleMineAdapter.MODE_JOINABLE, this);
				list_all_circle.setAdapter(adapter);
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the list itself.
		return false;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		switch (v.getId()) {
		case R.id.bt_join:
			if (tag != null && tag instanceof CircleDB) {
				CircleDB circleDB = (CircleDB) tag;
				getTask().applyJoin(circleDB.getCircleId());
			}
			break;
		case R.id.rl_item_circle:
			if (tag != null && tag instanceof CircleDB) {
				CircleDB circleDB = (CircleDB) tag;
				Intent intent = new Intent();
				intent.setClass(mContext, CircleHomeActivity.class);
				intent.putExtra("circleDB", circleDB);
				startActivity(intent);
				AppUtil.transitionSlide(mContext);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
        // Example: with currPage 2 and totalPage 3, page 3 is requested and currPage becomes 3
        // before the result arrives.
        if (currPage < totalPage) {
            getTask().loadCircles(++currPage);
        } else {
			mToast.showToast("没有更多数据了");
        }
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press runs the left-nav handling with its slide
		// transition; repeats from a held key are skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}
	
	public void showError(String msg){
		mToast.showToast(msg);
	}
	

	@Override
	public CircleAllTask createTask() {
		return new CircleAllTask();
	}


	public void setAllCricleData(ArrayList<CircleDB> circleDBs, int currPage, int totalPage){
		this.currPage = currPage;
		this.totalPage = totalPage;
		// Example: page 3 of 3 turns load-more off, while page 1 of 3 leaves it on.
		if (currPage == totalPage) {
			list_all_circle.setPullLoadEnable(false);
		}
		// A failing database update is only logged, and the list is still updated below.
		try {
			CircleDBDaoImp.getInstance(mContext).updateWithCircleId(circleDBs, null, null);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		if (currPage == 1) {
			circleDBs_all_show.clear();
		}
		circleDBs_all_show.addAll(circleDBs);
		mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_CRICLE);
		// Stops the list's load-more indicator once the page has been added.
		list_all_circle.stopLoadMore();
	}
	public void setApplyJoinData(String circleId) {
		// Sends the circle id to the index screen's handler with code 1501, but only when that
		// handler is set.
		if (IndexActivity.messageHandler != null) {
			Message handlerMsg = new Message();
			handlerMsg.what = 1501;
			handlerMsg.obj = circleId;
			IndexActivity.messageHandler.sendMessage(handlerMsg);
		}
		ArrayList<CircleDB> circleDBs = new ArrayList<>();
		// Only the first shown circle with this id is marked as a member and toasted; with no
		// match, an empty list goes to the database and no toast appears.
		for (CircleDB circleDB : circleDBs_all_show) {
			if (TextUtils.equals(circleDB.getCircleId(), circleId)) {
				circleDB.setIsMember(true);
				circleDBs.add(circleDB);
				mToast.showToast("加入" + circleDB.getTitle() + "成功");
				break;
			}
		}
		try {
			CircleDBDaoImp.getInstance(mContext).updateWithCircleId(
					circleDBs, null, null);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_CRICLE);
	}
}
