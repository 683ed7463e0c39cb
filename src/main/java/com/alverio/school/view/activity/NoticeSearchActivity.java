/*
 * Searches stored notices by keyword, page by page, and opens the chosen one in
 * DetailsNoticeActivity. Text changes and the keyboard search action reset the page and run
 * loadData on ThreadUtil.EXECUTOR, while scrolling to the end advances startIndex and runs it
 * again. Results come back through a callback, are appended to noticeEntity, and REFRESH_DATA
 * makes handleBaseMessage update the adapter, the empty view and the page counter. searchKeyWord
 * is the shared marker: results that arrive for an older keyword are dropped.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.entity.NoticeEntity;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.NoticeShowAdapter;
import com.alverio.school.view.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class NoticeSearchActivity extends BaseActivity implements View.OnClickListener {
	//搜索标题栏
	private TextView tvCancel;
	private EditText etSearch;
	private XListView lvSearch;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		StatusBarUtil.setDefaultStatusBarColor(this);
		if (getIntent().hasExtra("srcType")) {
			// srcType stays SRC_TYPE_RECV unless the caller passes a srcType extra.
			this.srcType = getIntent().getIntExtra("srcType", -1);
		}
		mContext = this;
		this.noticeEntity = new NoticeEntity();
		// adapter and noticeEntity must exist before initView, which attaches the adapter to the
		// list.
		this.adapter = new NoticeShowAdapter(mContext, noticeEntity);
		initView();
		MainApplication.addActivity(this);
	}

	private void initView() {
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		etSearch = (EditText) findViewById(R.id.et_search_content);
		lvSearch = (XListView) findViewById(R.id.lv_search);
		// Only load-more is enabled, and onRefresh does nothing.
		lvSearch.setPullRefreshEnable(false);
		lvSearch.setPullLoadEnable(true);
		lvSearch.setAdapter(adapter);
		tvCancel.setOnClickListener(this);
		lvSearch.setXListViewListener(new XListView.OnXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The page counter is advanced on the handler and rolled back in REFRESH_DATA or
				// onSearchFailed if that page comes back empty or fails.
				isPullLoad = true;
				mBaseHandler.post(new Runnable() {
					@Override
					public void run() {
						startIndex++;
						ThreadUtil.EXECUTOR.execute(loadData);
					}
				});
			}
		});
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position is shifted down by one before indexing, so list position 1 opens
				// the first notice.
				final ReliableNotice curNotice = noticeEntity.getNotices().get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("reliablenotice", curNotice);
				intent.putExtra("bundle", bundle);
				intent.setClass(mContext, DetailsNoticeActivity.class);
				startActivity(intent);
				AppUtil.getStatusBarHeight(mContext);
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 3 is the search action named in the comment and 66 is the Enter key code; a
				// search starts only for non-blank text that differs from the current keyword, and
				// true is returned only then.
				if (actionId == 3/* IME_ACTION_SEARCH */
						|| (event != null && event.getKeyCode() == 66)) {
					String text = etSearch.getText().toString();
					if (!AppUtil.isBlank(text) && !text.equals(searchKeyWord)) {
						searchKeyWord = text;
						startIndex = 0;
						noticeEntity.getNotices().clear();
						isPullLoad = false;
						ThreadUtil.EXECUTOR.execute(loadData);
						return true;
					}
					return false;
				}
				return false;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change runs a search, so by the time the search key is pressed the
				// keyword usually matches and the editor action does nothing; blank text clears
				// the list at once without a query.
				String text = s.toString();
				if (AppUtil.isBlank(text)) {
					searchKeyWord = "";
					noticeEntity.getNotices().clear();
					adapter.notifyDataSetChanged();
				} else if (!text.equals(searchKeyWord)) {
					searchKeyWord = text;
					startIndex = 0;
					noticeEntity.getNotices().clear();
					isPullLoad = false;
					ThreadUtil.EXECUTOR.execute(loadData);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private static final int REFRESH_DATA = 1;
	private static final int SRC_TYPE_RECV = 0;
	private static final int SRC_TYPE_SEND = 1;
	private int srcType = SRC_TYPE_RECV;
	private String searchKeyWord;
	private NoticeShowAdapter adapter;
	private NoticeEntity noticeEntity;
	/**
	 * Holds only the most recent page, while noticeEntity accumulates every page; REFRESH_DATA
	 * checks this one to detect the end of results.
	 */
	private List<ReliableNotice> reliableNotices = new ArrayList<ReliableNotice>();
	private boolean isPullLoad = false;
	/**
	 * Page counter passed to searchNotices: reset to zero for a new keyword and advanced by one
	 * per load-more.
	 */
	private int startIndex = 0;
	private int pageSize = 30;
	private ReliableNoticeDaoImp reliableNoticeDaoImp;

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
			case REFRESH_DATA:
				adapter.setNoticeAndKeyword(noticeEntity, searchKeyWord);
				// An empty page after load-more rolls the counter back, for example from 3 to 2,
				// so the next load-more asks for page 3 again.
				if (reliableNotices.size() == 0 && isPullLoad) {
					startIndex--;
					mToast.show(getString(R.string.no_more_data));
				}

				if (noticeEntity == null || noticeEntity.getNotices().size() == 0) {
					tvEmpty.setVisibility(View.VISIBLE);
					lvSearch.setVisibility(View.GONE);
				} else {
					tvEmpty.setVisibility(View.GONE);
					lvSearch.setVisibility(View.VISIBLE);
				}
				lvSearch.stopRefresh();
				lvSearch.stopLoadMore();
				break;
		}
	}

	private void onSearchFailed(final String keyWord) {
		mBaseHandler.post(new Runnable() {
			@Override
			public void run() {
				// The rollback applies only to a failed load-more for the keyword still current.
				if (keyWord != null && keyWord.equals(searchKeyWord) && isPullLoad) {
					startIndex--;
				}
				lvSearch.stopRefresh();
				lvSearch.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_cancel:
				finish();
				// Besides finishing itself, closes every other instance of this class that
				// MainApplication keeps.
				MainApplication.finishActivitiesOfClass(this.getClass());
				AppUtil.refreshPersonNames(mContext);
				break;
		}
	}


	/**
	 * A Thread object used only as a Runnable: the executor calls its run, which runs the inner
	 * task, so this Thread is never started itself.
	 */
	private Runnable loadData = new Thread(new Runnable() {
		@Override
		public void run() {
			// Captured before the query so the callback can discard results once searchKeyWord has
			// moved on.
			final String keyWord = searchKeyWord;
			try {
				HistoryDataManager.getInstance(mContext).searchNotices(keyWord, srcType, startIndex, pageSize,
						new HistoryDataManager.SearchNoticeCallback() {
							@Override
							public void onNoticesSearched(NoticeEntity entity) {
								if (keyWord == null || !keyWord.equals(searchKeyWord)) {
									return;
								}
								reliableNotices.clear();
								if (entity != null && entity.getNotices() != null && entity.getNotices().size() > 0) {
									reliableNotices.addAll(entity.getNotices());
									noticeEntity.getNotices().addAll(entity.getNotices());
								}

								// Sent even for an empty page so the handler can roll back the
								// counter and stop the load-more indicator.
								mBaseHandler.sendEmptyMessage(REFRESH_DATA);
							}
						});
			} catch (UnloginException e) {
				e.printStackTrace();
				onSearchFailed(keyWord);
			} catch (AccountException e) {
				e.printStackTrace();
				onSearchFailed(keyWord);
			}
		}
	});

}
