/*
 * Live search screen. Each edit clears searchBeans and, for a non-blank keyword, asks
 * HistoryDataManager to search the current organisation, turning the results into SearchBean rows
 * tagged by kind. The result callback posts a message to mBaseHandler, and handleBaseMessage
 * passes the list and keyword to the adapter and switches between the empty text and the list. The
 * "type" intent extra (default 0) shapes the results: type 1 drops persons whose own type is 1,
 * and chat records are added only for type 0. Touching the list or the empty view calls
 * showSoftKeyboard.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.SearchResultAdapter;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnTouchListener {

	private EditText et_search_content;
	private TextView tv_cancel;
	private TextView tv_empty;
	private ListView lv_search;

	/**
	 * The same list instance is handed to the adapter. The text watcher clears and refills it, and
	 * handleBaseMessage pushes it to the adapter.
	 */
	private List<SearchBean> searchBeans = new ArrayList<SearchBean>();
	private List<ChatMsg> chatMsgList;
	private SearchResultAdapter adapter;

	private String keyword;
	/**
	 * Search mode read from the "type" extra; it stays 0 when the extra is absent.
	 */
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		StatusBarUtil.setDefaultStatusBarColor(this);
		Intent i = getIntent();
		type = i.getIntExtra("type", type);
		// Unchecked cast of a serializable extra; the value is null when the extra is missing and
		// is passed to the adapter as is.
		chatMsgList = (List<ChatMsg>) i.getSerializableExtra("chatMsg");
		adapter = new SearchResultAdapter(this, searchBeans, chatMsgList, type);
		initView();
		MainApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}

	private void initView() {

		et_search_content = (EditText) findViewById(R.id.et_search_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_search = (ListView) findViewById(R.id.lv_search);

		et_search_content.addTextChangedListener(new SearchTextWatcher());
		lv_search.setAdapter(adapter);

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
				AppUtil.refreshPersonNames(mContext);
			}
		});

		// Nothing has been searched yet, so both views start hidden; the empty text appears only
		// after a search returns no rows.
		if (searchBeans == null || searchBeans.size() == 0) {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}

		lv_search.setOnTouchListener(this);
		tv_empty.setOnTouchListener(this);
	}

	/**
	 * Refreshes on every message it receives, not only on code 1.
	 */
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		adapter.updateResults(searchBeans, keyword);
		if (searchBeans == null || searchBeans.size() == 0) {
			tv_empty.setVisibility(View.VISIBLE);
			lv_search.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Kept in a field so handleBaseMessage can pass the same keyword to the adapter.
			keyword = s.toString();
			// The list is cleared at once, but the adapter is told only when the handler message
			// arrives.
			searchBeans.clear();
			if (!AppUtil.isBlank(keyword)) {
				try {
					HistoryDataManager.getInstance(mContext).searchAll(mContext, keyword, new HistoryDataManager.SearchResultCallback() {

						@Override
						public void onSearchResult(List<PersonInfo> persons, List<GroupInfo> groups,
								List<SearchChatBean> beans, List<SearchNoticeBean> snbs, List<PersonInfo> person1s,
								List<PhoneContact> pcs) {

							// 联系人
							if (persons != null) {
								if (type == 1) {
									List<PersonInfo> _persons = new ArrayList<PersonInfo>();
									for (int i = 0; i < persons.size(); i++) {
										if (persons.get(i).getType() != 1) {
											_persons.add(persons.get(i));
										}
									}
									persons = _persons;
								}
								// Caps each category at three rows; for example, five matching
								// persons give rows for the first three, tagged 0.
								int size = persons.size() > 3 ? 3 : persons.size();
								for (int i = 0; i < size; i++) {
									SearchBean _sb = new SearchBean();
									SearchChatBean _scb = new SearchChatBean();
									_sb.setTag(0);
									_scb.setPersonInfo(persons.get(i));
									_sb.setSearchChatBean(_scb);
									searchBeans.add(_sb);
								}
							}

							// 群组
							if (groups != null) {
								int size = groups.size() > 3 ? 3 : groups.size();
								for (int i = 0; i < size; i++) {
									SearchBean _sb = new SearchBean();
									SearchChatBean _scb = new SearchChatBean();
									GroupInfo _gi = groups.get(i);
									// Row tags: 0 for a person, 1 for a group whose type is "0", 2
									// for any other group, and 3 for a chat record.
									if (_gi.getType().equals("0")) {
										_sb.setTag(1);
									} else {
										_sb.setTag(2);
									}
									_scb.setGroupInfo(_gi);
									_sb.setSearchChatBean(_scb);
									searchBeans.add(_sb);
								}
							}

							// 聊天记录
							if (beans != null && type == 0) {
								int size = beans.size() > 3 ? 3 : beans.size();
								for (int i = 0; i < size; i++) {
									SearchBean _sb = new SearchBean();
									SearchChatBean _scb = beans.get(i);
									_sb.setTag(3);
									_sb.setSearchChatBean(_scb);
									searchBeans.add(_sb);
								}
							}

							// Sends the redraw through the handler, which runs handleBaseMessage
							// with the filled list.
							mBaseHandler.sendEmptyMessage(1);
						}

					}, MainApplication.currentOrgMember.getOrgId());
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}
			} else {
				// A blank keyword hides both views directly, with no search and no handler
				// message.
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touched view still gets its own scroll and click handling.
		AppUtil.showSoftKeyboard(mContext, v);
		return false;
	}

}
