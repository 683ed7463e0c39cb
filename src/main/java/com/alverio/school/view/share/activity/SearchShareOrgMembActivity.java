/*
 * Implements a search screen that matches people by keyword or, when the launching intent's "type"
 * extra is 2, by an 11-digit mobile number. Text edits drive the searches. In keyword mode each
 * edit runs a local query of stored profiles and member records on the main thread, while the IME
 * search action runs a separate local-then-server profile query. In phone mode a complete valid
 * number triggers a server profile lookup that opens DetailsActivity. Every search fills the one
 * results list the adapter displays and reports back through a main-thread Handler whose message
 * codes switch between the list and the empty view, while a progress dialog covers the phone and
 * member lookups.
 */
package com.alverio.school.view.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.adapter.SearchAllAdapter;
import com.alverio.school.view.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchShareOrgMembActivity extends Activity implements View.OnClickListener {
    /**
     * Source of the member-by-mobile matches in loadSearchResults; stays null if getInstance threw
     * an account exception in onCreate.
     */
    HistoryDataManager memberDao;
    private XListView listView;
    RelativeLayout searchLayout;
    private TextView cancelView;
    private TextView emptyView;
    private EditText searchEdit;
    private SearchAllAdapter adapter;
    /**
     * Handed to the adapter at construction; each search clears it or prepends to it, then message
     * 1 pushes it to the adapter together with the current keyword.
     */
    private List<SearchBean> results = new ArrayList<SearchBean>();
    /**
     * Read from the "chatMsg" extra and passed to the adapter unchanged; null when the extra is
     * absent.
     */
    private List<ChatMsg> chatMsgs;
    /**
     * Copy of the edit text, refreshed by afterTextChanged before any search reads it; the IME
     * handler and all searches use this copy.
     */
    private String keyword;
    private Activity context;
    private Handler handler;
    /**
     * Created lazily by showProgress and reset to null by dismissProgress, so each show after a
     * dismissal builds a new dialog; a null or hidden dialog tells the phone path that no lookup
     * is running.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Posted 15 seconds after each showProgress so a lookup whose callback never arrives does not
     * leave the dialog up; showProgress removes the previous post first, so only the latest timer
     * fires.
     */
    private final Runnable progressTimeout = new Runnable() {
        @Override
        public void run() {
            dismissProgress();
        }
    };

    /**
     * 2 selects phone-number search; 3 skips the member-by-mobile matches in loadSearchResults;
     * any other value uses plain keyword search. Also handed to the adapter.
     */
    private int searchType = 0;
    /**
     * From the "type_file" extra, default -1, and used only by the adapter.
     */
    private int fileType = -1;
    PersonInfoDaoImp personInfoDao;
    MoosMembInfoDaoImp moosMembInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_search);
        StatusBarUtil.setDefaultStatusBarColor(this);
        context = this;
        Intent extras = getIntent();
        fileType = extras.getIntExtra("type_file", -1);
        searchType = extras.getIntExtra("type", 0);
        chatMsgs = (List<ChatMsg>) extras.getSerializableExtra("chatMsg");
        // The adapter receives the same results list object, so later changes to results reach it
        // through updateResults.
        adapter = new SearchAllAdapter(this, results, chatMsgs, searchType, fileType);
        // Created on the main thread with no looper argument, so messages and posted runnables run
        // there; returning false also lets the Handler's own handleMessage run afterwards.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                handleUiMessage(msg);
                return false;
            }
        });
        // Lookups fail when no account is logged in; the exceptions are only printed, leaving the
        // affected DAO fields null.
        try {
            memberDao = HistoryDataManager.getInstance(context);
            personInfoDao = PersonInfoDaoImp.getInstance(context);
            moosMembInfoDao = MoosMembInfoDaoImp.getInstance(context);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        // Views are bound after the handler and adapter exist, because the listeners set up there
        // use both.
        initViews();
        initData();
        MainApplication.addActivity(SearchShareOrgMembActivity.this);
    }

    private void initViews() {
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchLayout.setVisibility(View.VISIBLE);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        searchEdit = (EditText) findViewById(R.id.et_search_content);
        // Phone mode: at most 11 characters, a phone keypad and a Search key, matching the
        // 11-digit pattern checked on each edit.
        if (searchType == 2) {
            searchEdit.setHint(R.string.please_input_phone_number_search_user);
            searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        listView = (XListView) findViewById(R.id.lv_search);
        // Pull-to-refresh and load-more are both off; rows come only from the searches in this
        // activity.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        cancelView.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the IME Search action or an Enter key event; any other editor action
                // falls through and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter sends a down and an up event; only the down one searches.
                    if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                    if (searchType == 2) {// 通过手机号搜索用户
                        // The pattern accepts exactly 11 digits starting with 1, e.g. 13800000000;
                        // 1380000000 (10 digits) or 23800000000 gets the toast.
                        if (keyword != null && keyword.matches("^[1][0-9]{10}$")) {
                            // Typing the 11th digit has already started a lookup that may still run.
                            if (progressDialog == null || !progressDialog.isShowing()) {
                                searchByPhone();
                            }
                            // Returns false whether or not a lookup starts, so in phone mode the
                            // editor action is not reported as handled.
                            return false;
                        } else {
                            ToastUtils.getInstance(context).showToast(getString(R.string.please_input_correct_phone_number));
                            return false;
                        }
                    } else if (!AppUtil.isBlank(keyword) && !searching) {
                        searching = true;
                        searchByKeyword();
                    }
                    // Keyword mode consumes the action even when the keyword is blank or a search
                    // is already running.
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole text rather than s and stores it before any branch, so a later
                // IME action sees the same value.
                keyword = searchEdit.getText().toString();
                // Blank input empties results; message 1 then shows the empty view and gives the
                // adapter an empty list.
                if (AppUtil.isBlank(keyword)) {
                    results.clear();
                    handler.sendEmptyMessage(1);
                    return;
                }
                if (searchType == 2) {// 通过手机号搜索用户
                    // Incomplete numbers wait silently; only a full 11-character entry that fails
                    // the pattern, such as 23800000000, shows the toast.
                    if (!keyword.matches("^[1][0-9]{10}$")) {
                        if (keyword.length() == 11) {
                            ToastUtils.getInstance(context).showToast(getString(R.string.please_input_correct_phone_number));
                        }
                        return;
                    }
                    // Runs the moment the 11th valid digit is typed, before any Search key press.
                    searchByPhone();
                } else {
                    // Typing runs only the local search (loadSearchResults(true)) on the main thread.
                    // The server search happens only on the IME search action.
                    handler.post(searchRunnable);
                }
            }
        });
    }

    private void initData() {
    }

    /**
     * Reuses one dialog while it exists, updates its text and restarts the 15-second timeout on
     * every call; any exception from creating or showing the dialog is printed and swallowed.
     */
    protected void showProgress(String text, boolean cancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createDialog(context);
            }
            progressDialog.setMessage(text);

            progressDialog.setCancelable(cancelable);
            progressDialog.show();
            handler.removeCallbacks(progressTimeout);
            handler.postDelayed(progressTimeout, 15000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchShareOrgMembActivity");
        MobclickAgent.onResume(context);
        // Focus returns to the search box on every resume, including the return from
        // DetailsActivity.
        searchEdit.requestFocus();
        AppUtil.getAppVersionName(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchShareOrgMembActivity");
        MobclickAgent.onPause(context);
    }

    /**
     * Does nothing when the dialog is absent or already hidden, so a timeout firing after a normal
     * dismissal finds null and stops.
     */
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Message codes: 1 picks the list or the empty view by results size and pushes results to the
     * adapter; 2 forces the empty view; 3 forces the list; 4 shows a progress dialog and queues
     * searchMembers after it.
     */
    private void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 1:

                if (results.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.updateResults(results, keyword);
                break;
            case 2:
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 3:
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case 4:
                showProgress("加载中...", false);
                // Posting lets the current message finish and the dialog be shown before
                // searchMembers starts its request.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchMembers();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Merges up to 4 server profiles with up to 4 local friends into at most 4 rows, placed in
     * front of whatever results already holds.
     */
    private void searchMembers() {
        ServerRequests.searchProfile(keyword, 0, 4, new ServerRequests.ResultCallback() {
			@Override
			public void onResult(boolean result, Object retParam) {
				if (result) {
					List<PersonInfo> datas = new ArrayList<PersonInfo>();
					if (null != retParam) {
						datas.addAll((List<PersonInfo>) retParam);
					}
					// Each friend becomes a PersonInfo inserted at index 0, so friends end up
					// ahead of the server rows, in reverse query order.
					List<FriendBean> friendBeans = null;
					try {
						friendBeans = FriendBeanDaoImp.getInstance(context).searchWithLimit(keyword, 4);
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
					if (friendBeans != null && friendBeans.size() > 0) {
						for (int i = 0; i < friendBeans.size(); i++) {
							FriendBean friendBean = friendBeans.get(i);
							PersonInfo personInfo = new PersonInfo();
							personInfo.setName(friendBean.getName());
							personInfo.setSex(friendBean.getSex());
							personInfo.setJid(friendBean.getJid());
							personInfo.setProfileId(friendBean.getProfileId());
							personInfo.setHeadIconUrl(friendBean.getHeadIconUrl());
							personInfo.setMobile(friendBean.getMobile());
							personInfo.setNameSortKey1(friendBean.getNameSortKey1());
							personInfo.setNameSortKey2(friendBean.getNameSortKey2());
							datas.add(0, personInfo);
						}
					}
					// 去除重复好友
					AppUtil.removeDuplicates(datas);
					if (datas.size() > 0) {
						// datas中显示4位
						int position = datas.size() > 4 ? (datas.size() - 4) : 0;
						// Walks from the end down to position, inserting each entry at index 0, so
						// the last four keep their order at the front of results; e.g. friends
						// f1,f2,f3 and server s1,s2 give datas f3,f2,f1,s1,s2, position 1, and
						// results starting f2,f1,s1,s2.
						for (int i = datas.size() - 1; i >= position; i--) {
							SearchBean searchBean = new SearchBean();
							SearchChatBean searchChatBean = new SearchChatBean();
							searchChatBean.setPersonInfo(datas.get(i));
							searchBean.setSearchChatBean(searchChatBean);
							searchBean.setTag(0);
							results.add(0, searchBean);
						}
					}
					// Message 2 only when results is still empty; otherwise message 1 refreshes
					// the list.
					if (results.size() == 0) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					// On failure only the "0000404" code with an empty adapter switches to the
					// empty view; other failures leave the screen as it was.
					if (null != retParam && "0000404".equals(retParam)) {
						if (adapter.getCount() == 0) {
							handler.sendEmptyMessage(2);
						}
					}
				}
				// Runs on success and on failure, so the dialog from message 4 closes after either
				// outcome.
				dismissProgress();
			}
        });
    }

    /**
     * 搜索本地及成员结果
     *
     * @param fromLoadMore
     */
    private void loadSearchResults(boolean fromLoadMore) {
        // Each edit rebuilds results from scratch: up to 3 local profiles deduplicated by profile
        // id through listJids, then on the fromLoadMore path the member-by-mobile matches.
        results.clear();
        final List<SearchBean> chatHistorys = new ArrayList<SearchBean>();
        List<String> listJids = new ArrayList<String>();
        int size = listJids.size();
        // listJids was just created, so its size is 0, this test always passes and the local query
        // limit is 3.
        if (size < 3) {
            List<PersonInfo> personInfos = personInfoDao.searchWithLimit(keyword, 3 - listJids.size());
            if (personInfos != null && personInfos.size() > 0) {
                for (int i = 0; i < personInfos.size(); i++) {
                    SearchBean searchBean = new SearchBean();
                    SearchChatBean searchChatBean = new SearchChatBean();
                    PersonInfo personInfo = personInfos.get(i);
                    // Skips a profile whose id is already in listJids, so a repeated DAO row
                    // appears once.
                    if (!listJids.contains("" + personInfo.getProfileId())) {
                        searchChatBean.setPersonInfo(personInfo);
                        searchBean.setTag(0);
                        searchBean.setSearchChatBean(searchChatBean);
                        chatHistorys.add(searchBean);
                        listJids.add("" + personInfo.getProfileId());
                    }
                }
            }
        }
        if (!fromLoadMore) {
            if (listJids.size() < 3) { // 缺省三个时从网络寻找匹配。
                // 从服务器获取
                ServerRequests.searchProfile(keyword, 0, 3, new ServerRequests.ResultCallback() {
					@Override
					public void onResult(boolean result, Object retParam) {
					    List<SearchBean> beans = new ArrayList<SearchBean>();
						if (result) {
							List<PersonInfo> chatHistorys2 = (List<PersonInfo>) retParam;
							if (retParam != null) {
								for (int i = 0; i < chatHistorys2.size(); i++) {
									SearchBean searchBean = new SearchBean();
									SearchChatBean searchChatBean = new SearchChatBean();
									searchChatBean.setPersonInfo(chatHistorys2.get(i));
									searchBean.setSearchChatBean(searchChatBean);
									searchBean.setTag(0);
									beans.add(searchBean);
								}
							}
							if (beans.size() > 0) {
								chatHistorys.clear();
								chatHistorys.addAll(beans);
								results.addAll(0, chatHistorys);
							}
						}
						chatHistorys.clear();
						results.addAll(chatHistorys);

						handler.sendEmptyMessage(1);
						searching = false;
					}
				});
            }

        } else {
            // The placeholder goes in ahead of any member matches, so on this path results is
            // never empty and message 1 shows the list rather than the empty view.
            if (listJids.size() == 0) { // 没有查询到结果，则添加伪item
                SearchBean searchBean = new SearchBean();
                SearchChatBean searchChatBean = new SearchChatBean();
                searchChatBean.setPersonInfo(new PersonInfo());
                searchBean.setSearchChatBean(searchChatBean);
                chatHistorys.add(searchBean);
            }
        }
        if (fromLoadMore) {
            // At most 4 member matches by mobile, skipped when searchType is 3.
            if (searchType != 3) {
                List<MoosMemberInfo> moosMemberInfos = memberDao.searchMembersByMobile(keyword, 4);
                for (int i = 0; i < moosMemberInfos.size(); i++) {
                    SearchBean searchBean = new SearchBean();
                    SearchChatBean searchChatBean = new SearchChatBean();
                    MoosMemberInfo moosMemberInfo = moosMemberInfos.get(i);
                    PersonInfo personInfo = new PersonInfo();
                    // Member rows get sex -1, an empty icon URL and tag 6, which sets them apart
                    // from the tag-0 profile rows.
                    personInfo.setSex(-1);
                    personInfo.setName(moosMemberInfo.getName());
                    // The jid is the profile id plus "@y"; parseLong needs that id to be all
                    // digits or it throws NumberFormatException.
                    personInfo.setJid(moosMemberInfo.getProfileId() + "@y");
                    personInfo.setProfileId(Long.parseLong(moosMemberInfo.getProfileId()));
                    personInfo.setHeadIconUrl("");
                    personInfo.setNameSortKey1(AppUtil.getPinyin(moosMemberInfo.getName(), "1"));
                    personInfo.setNameSortKey2(AppUtil.getPinyin(moosMemberInfo.getName(), "0"));
                    searchChatBean.setPersonInfo(personInfo);
                    searchBean.setTag(6);
                    searchBean.setSearchChatBean(searchChatBean);
                    chatHistorys.add(searchBean);
                }
            }
            // The local rows reach the adapter through message 1 on the handler; this path starts
            // no server request.
            results.addAll(chatHistorys);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Set by the IME handler before searchByKeyword and cleared only when that search delivers
     * results; keyword edits neither read nor change it.
     */
    boolean searching = false;

    private void searchByKeyword() {
        // Local profiles first (limit 3, deduplicated by id). With 3 local matches they are shown
        // at once; otherwise a server query for 3 profiles decides: a non-empty reply replaces the
        // local matches, an empty or failed one keeps them.
        results.clear();
        final List<SearchBean> chatHistorys = new ArrayList<SearchBean>();
        List<String> listJids = new ArrayList<String>();
        if (listJids.size() < 3) {
            List<PersonInfo> personInfos = personInfoDao.searchWithLimit(keyword, 3 - listJids.size());
            if (personInfos != null && personInfos.size() > 0) {
                for (int i = 0; i < personInfos.size(); i++) {
                    SearchBean searchBean = new SearchBean();
                    SearchChatBean searchChatBean = new SearchChatBean();
                    PersonInfo personInfo = personInfos.get(i);
                    if (!listJids.contains("" + personInfo.getProfileId())) {
                        searchChatBean.setPersonInfo(personInfo);
                        searchBean.setTag(0);
                        searchBean.setSearchChatBean(searchChatBean);
                        chatHistorys.add(searchBean);
                        listJids.add("" + personInfo.getProfileId());
                    }
                }
            }
        }
        // listJids counts the local matches; e.g. 2 local hits start the server query, 3 do not.
        if (listJids.size() < 3) {
            ServerRequests.searchProfile(keyword, 0, 3, new ServerRequests.ResultCallback() {
				@Override
				public void onResult(boolean result, Object retParam) {
				    List beans = new ArrayList<SearchBean>();
					if (result) {
						List<PersonInfo> chatHistorys2 = (List<PersonInfo>) retParam;
						if (retParam != null) {
							for (int i = 0; i < chatHistorys2.size(); i++) {
								SearchBean searchBean = new SearchBean();
								SearchChatBean searchChatBean = new SearchChatBean();
								searchChatBean.setPersonInfo(chatHistorys2.get(i));
								searchBean.setSearchChatBean(searchChatBean);
								searchBean.setTag(0);
								beans.add(searchBean);
							}
						}
						if (beans.size() > 0) {
							chatHistorys.clear();
							chatHistorys.addAll(beans);
						}
					}
					// Reached on success and failure alike, so message 1 and the searching reset
					// happen whatever the server returns.
					results.addAll(chatHistorys);

					handler.sendEmptyMessage(1);
					searching = false;
				}
			});
        } else {
            results.addAll(chatHistorys);
            handler.sendEmptyMessage(1);
            searching = false;
        }


    }

    /**
     * The handler calls this object's run() on the main thread. The Thread wrapper itself is never
     * started, so it serves only as a Runnable.
     */
    private Runnable searchRunnable = new Thread(new Runnable() {
        @Override
        public void run() {
            loadSearchResults(true);
        }
    });

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel view is registered here; the slide-left transition is applied after
        // finish.
        if (id == R.id.tv_cancel) {
            finish();
            AppUtil.transitionSlideLeft(context);
        }
    }

    private void searchByPhone() {
        // The non-cancelable dialog is shown before the request is queued on ThreadUtil.executor;
        // while it shows, onEditorAction will not start a second lookup.
        showProgress("正在搜索…", false);
        // 从服务器获取
        ThreadUtil.executor.execute(new Runnable() {
            @Override
            public void run() {
                ServerRequests.getProfile(keyword, new ServerRequests.ResultCallback() {

					@Override
					public void onResult(boolean result, Object retParam) {
						if (result) {
							// Success forces the list view visible and opens DetailsActivity with
							// the returned PersonInfo under "orgMembSumInfo" and "isFromSearch"
							// set to true; failure shows the empty view.
							handler.sendEmptyMessage(3);
							PersonInfo person = (PersonInfo) retParam;
							Intent fromSearchIntent = new Intent(context, DetailsActivity.class);
							fromSearchIntent.putExtra("isFromSearch", true);// 搜索界面跳转至详情界面
							fromSearchIntent.putExtra("orgMembSumInfo", person);
							context.startActivity(fromSearchIntent);
							AppUtil.transitionSlide(context);
						} else {
							handler.sendEmptyMessage(2);
						}
						// Closes the dialog after either outcome; the 15-second timeout covers a
						// callback that never arrives.
						dismissProgress();
					}
				});
            }
        });

    }
}
