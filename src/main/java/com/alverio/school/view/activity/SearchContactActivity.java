/*
 * Searches stored phone contacts by text and shows the matches in a list. Both the text watcher
 * and the keyboard search action store the text in searchKey and call initData. initData queries
 * the contact table, wraps each contact in a SelectContactBean and hands the list to the adapter,
 * then switches between the list and the empty text. A searchKey passed in the intent is typed
 * into the box during initView, and viewType reaches the adapter once, at creation.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.PhoneContactAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全局通讯录搜索
 * 
 */
public class SearchContactActivity extends BaseActivity {

	private EditText et_search_content;
	private TextView tv_cancel;
	private TextView tv_empty;
	private XListView lv_search;
	private PhoneContactAdapter adapter;
	private static final int REFRESH_DATA = 1; 
	private String searchKey = "";
	private int viewType;
	private List<SelectContactBean> searchBeans = new ArrayList<SelectContactBean>();
	private List<PhoneContact> loadMoreBeans = new ArrayList<PhoneContact>();
	private CustomProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		StatusBarUtil.setDefaultStatusBarColor(this);
		Intent intent=getIntent();
		searchKey=intent.getStringExtra("searchKey");
		viewType=intent.getIntExtra("viewType", 0);
		adapter = new PhoneContactAdapter(this,viewType);
		initView();
		// With a non-blank key passed in, the setText in initView has already run initData through
		// the watcher, so this call repeats the same search.
		initData();
		MainApplication.addActivity(this);
	}

	private void initView(){
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_search = (XListView) findViewById(R.id.lv_search);
		lv_search.setPullRefreshEnable(false);
		lv_search.setPullLoadEnable(false);
		et_search_content.addTextChangedListener(new ContactSearchWatcher());
		lv_search.setAdapter(adapter);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchContactActivity.this.finish();
				AppUtil.transitionSlideLeft(mContext);
			}
		});
		// searchBeans is still empty at this point, so both views start hidden.
		if (searchBeans == null || searchBeans.size() == 0) {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}
		if (AppUtil.isBlank(searchKey)) {
			searchKey = "";
		} else {
			et_search_content.setText(this.searchKey);
			et_search_content.setSelection(this.searchKey.length());
		}
		et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action or Enter reruns the query for the current text. Blank text
				// returns false and leaves the event unhandled, while a search returns true to
				// consume it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchKey = et_search_content.getText().toString();
					if (AppUtil.isBlank(searchKey)) {
						return false;
					}
					initData();
					return true;
				}
				return false;
			}
		});
	}

	@SuppressWarnings("deprecation")
	protected void initProgressDialog(String message, boolean isCancelable) {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(mContext);
			}
			progressDialog.setMessageText(message);
			progressDialog.setCancelable(isCancelable);
			progressDialog.show();

			// The timer dismisses the dialog after 15000 ms if it is still showing and drops the
			// reference, so the next call builds a new dialog.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}

				}
			}, 15000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 关闭等待progressDialog
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Dropping the reference makes initProgressDialog create a fresh dialog next time.
			progressDialog = null;
		}
	}

	private class ContactSearchWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			searchKey = s.toString();
			initData();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	private void initData() {
		
		// The list is cleared on every call, including for blank text, so old matches never mix
		// with new ones.
		searchBeans.clear();
		if (!AppUtil.isBlank(searchKey)) {
			List<PhoneContact> phoneContacts = null;
			try {
				phoneContacts = PhoneContactDaoImp.getInstance(mContext).searchWithLimit(searchKey, 0);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			// A failed or null query returns here before the adapter and views are touched, so the
			// screen keeps what it showed before.
			if (phoneContacts == null) {
				return;
			}
			for (int i = 0; i < phoneContacts.size(); i++) {
				SelectContactBean contactBean = new SelectContactBean();
				contactBean.setCheckType(3);
				contactBean.setPhoneContact(phoneContacts.get(i));
				searchBeans.add(contactBean);
			}
			// The adapter gets the same searchBeans object on each call, already refilled above.
			adapter.setContacts(searchBeans);

			if (searchBeans == null || searchBeans.size() == 0) {
				tv_empty.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.GONE);
			} else {
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.VISIBLE);
			}
			
		} else {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
		}
	}
	private void onLoad() {
		// Stops both the pull-to-refresh and the load-more indicators, even though initView
		// disables both pulls.
		lv_search.stopRefresh();
		lv_search.stopLoadMore();
	}

	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no key repeat runs the left-nav handling with its slide-left transition.
		// Returning false for every key reports nothing as handled here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}

}
