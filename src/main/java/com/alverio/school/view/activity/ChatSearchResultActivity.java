/*
 * Shows paged keyword search results over the messages of one conversation and hands the picked
 * message back to the calling screen. onCreate reads msgType and chatEntity from the intent and
 * closes the screen when the intent, the entity or its conversation id is missing. initViews then
 * wires the list, the keyword box and the cancel button. A submitted keyword or a load-more queues
 * searchTask on ThreadUtil.executor, whose callback posts the hits to the main thread, appends
 * them and sends message 1 so the handler refreshes the list. keyword, page and results are shared
 * by the listeners, the background task and the handler.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.adapter.ChatHistoryAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchResultActivity extends Activity implements
		View.OnClickListener {
	private Activity activity;

	private ToastUtils toast;

	private XListView resultListView;
	private ChatHistoryAdapter adapter;
	/**
	 * Message type filter from the intent, 0 when the extra is absent, passed unchanged to
	 * searchChatMsg.
	 */
	private int msgType;
	private ChatEntity chatEntity;
	private TextView cancelView;
	private EditText keywordInput;
	private View defaultView;

	private Handler handler;

	/**
	 * Last submitted keyword; searchTask reads it, and the editor listener compares new input
	 * against it to skip a repeated search.
	 */
	private String keyword = "";
	/**
	 * All hits loaded for the current keyword across pages; it backs the adapter and is changed
	 * only on the main thread, each time followed by notifyDataSetChanged.
	 */
	private List<SearchChatBean> results;

	/**
	 * Zero-based page index. A failed or empty page steps it back, so if page 3 comes back empty
	 * it returns to 2 and the next load-more asks for page 3 again.
	 */
	private int page = 0;
	private int pageSize = 30;

	/**
	 * Hits of the most recent page only; it is cleared on every callback so the handler can tell
	 * whether that page brought anything.
	 */
	private List<SearchChatBean> matchedResults = new ArrayList<SearchChatBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_search_result);
		
		StatusBarUtil.setDefaultStatusBarColor(this);

		activity = this;
		toast = ToastUtils.getInstance(this);

		Intent intent = getIntent();

		if (intent == null) {
			toast.showToast("数据错误！");
			finish();

			AppUtil.transitionSlideLeft(activity);
			return;
		}

		msgType = intent.getIntExtra("msgType", 0);
		chatEntity = (ChatEntity) intent.getSerializableExtra("chatEntity");

		if (chatEntity == null || TextUtils.isEmpty(chatEntity.getConversationId())) {
			toast.showToast("数据错误！");
			finish();

			AppUtil.transitionSlideLeft(activity);
			return;
		}

		// Message 1 follows each search callback: it hides the default view, gives the adapter the
		// keyword, attaches the empty view and ends the load-more indicator.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					defaultView.setVisibility(View.GONE);
					adapter.setKeyword(keyword);
					resultListView.setEmptyView(findViewById(R.id.tv_empty));
					resultListView.requestLayout();
					adapter.notifyDataSetChanged();
					resultListView.stopRefresh();
					resultListView.stopLoadMore();
					
					if (matchedResults.size() == 0) {
						page--;// 没有新数据，页码回退
						toast.showToast(getString(R.string.no_more_data));
					}
				}
				return true;
			}
		});

		initViews();
	}

	private void initViews() {
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		resultListView = (XListView) findViewById(R.id.chat_search_result);

		keywordInput = (EditText) findViewById(R.id.search_keyword);
		defaultView = findViewById(R.id.default_view);

		if (results == null) {
			results = new ArrayList<SearchChatBean>();
		}

		// The adapter gets the same results list that the search callback appends to and the text
		// watcher clears.
		adapter = new ChatHistoryAdapter(this, results, this);

		resultListView.setAdapter(adapter);
		// Only load-more is enabled, which is why onRefresh has an empty body.
		resultListView.setPullLoadEnable(true);
		resultListView.setPullRefreshEnable(false);
		resultListView.setXListViewListener(new XListView.OnXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// page is raised before queuing because searchTask reads page when it runs, not
				// when it is queued.
				page++;
				ThreadUtil.executor.execute(searchTask);
			}
		});

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the results index, so row 1 maps to
				// results.get(0).
				ChatMsg chatMsg = results.get(position - 1).getChatMsg();

				Intent intent = new Intent();
				// The caller receives RESULT_OK with type_chat 6 and the picked ChatMsg.
				intent.putExtra("type_chat", 6);
				intent.putExtra("chat_msg", chatMsg);
				activity.setResult(RESULT_OK, intent);
				finish();
			}

		});

		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on the keyboard search action or an Enter key event; event can be null for
				// IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String keyword = keywordInput.getText().toString();

					// An empty keyword, or the one already searched while its hits are still
					// loaded, starts no new search. Returning false leaves the key to the default handling.
					if ("".equals(keyword) || (keyword.equals(ChatSearchResultActivity.this.keyword)
							&& !results.isEmpty())) {
						return false;
					}

					// Storing the keyword first is what makes searchTask use it; since the text
					// watcher resets page on each edit, a newly typed keyword starts at page 0.
					ChatSearchResultActivity.this.keyword = keyword;
					ThreadUtil.executor.execute(searchTask);

					return true;
				}
				return false;
			}
		});

		keywordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit drops the loaded hits and restarts paging, so a new keyword never
				// appends to the old results.
				page = 0;
				results.clear();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		cancelView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			finish();

			AppUtil.transitionSlideLeft(activity);
		}
	}

	/**
	 * Posted to the handler so the list calls and the toast run on the main thread; page is
	 * stepped back just as for an empty page.
	 */
	private void onSearchFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				resultListView.stopRefresh();
				resultListView.stopLoadMore();
				page--;
				toast.showToast("搜索失败！");
			}
		});
	}

	/**
	 * Runs on ThreadUtil.executor and reads keyword and page when it runs, not when it was queued.
	 * Login or account failures send no message 1; they stop the loading indicator and step the page back.
	 */
	private Runnable searchTask = new Runnable() {

		@Override
		public void run() {
			try {

				HistoryDataManager.getInstance(activity)
						.searchChatMsg(keyword, msgType, page, pageSize,
								chatEntity, activity,
								new HistoryDataManager.SearchResultCallback() {

									// Only the chats list is used; persons, groups, records,
									// contacts and phones are ignored here.
									@Override
									public void onSearchResult(
											List<PersonInfo> persons,
											List<GroupInfo> groups,
											List<SearchChatBean> chats,
											List<SearchNoticeBean> records,
											List<PersonInfo> contacts,
											List<PhoneContact> phones) {
										final List<SearchChatBean> hits = chats;
										handler.post(new Runnable() {
											@Override
											public void run() {
												// Both lists are changed inside the posted runnable,
												// so the changes happen on the main thread right
												// before message 1 refreshes the adapter.
												matchedResults.clear();

												// A null or empty chats list adds nothing and leaves
												// matchedResults empty, so the handler reports no
												// more data.
												if (hits != null && hits.size() > 0) {
													results.addAll(hits);
													matchedResults.addAll(hits);
												}

												handler.sendEmptyMessage(1);
											}
										});
									}
								});
			} catch (UnloginException e) {
				e.printStackTrace();
				onSearchFailed();
			} catch (AccountException e) {
				e.printStackTrace();
				onSearchFailed();
			}

		}
	};

}
