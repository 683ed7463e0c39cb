/*
 * Shows search results for one key from one of three sources, chosen by the intent's type extra:
 * server call records (0), a server profile search (1) or local phone contacts (2). Results are
 * wrapped as CallSearchBean items and appended to searchBeans, which backs the list adapter.
 * Background searches post REFRESH_DATA or SHOW_FAIL to the base handler, which updates the
 * adapter, the empty text and the list's loading state. Pulling up for more repeats the search:
 * call records continue from the etag of the last loaded record, profiles from the startIndex
 * counter, and local contacts cannot load more.
 */
package com.alverio.school.view.activity.dial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.CallSearchListAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallRecordBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallSearchBean;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.Filter;
import com.torvodex.umtv.simplexmpp.protocol.record.response.DialResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list listener callbacks itself, but the listener installed on the list in
 * initView is a separate anonymous one.
 */
public class CallSearchDetailsActivity extends BaseActivity implements XListView.OnXListViewListener {

    private View ic_title;
    private EditText et_search_content;
    private TextView tv_cancel;
    private TextView tv_empty;
    private XListView lv_search;
    private CallSearchListAdapter adapter;
    /**
     * 搜索关键字
     */
    private String searchKey = "";
    /**
     * 类型 0 通话记录 1 联系人 2 手机通讯录
     */
    private int type = 0;
    private String title;


    /**
     * Every loaded result in display order; the adapter is built over this list and each search
     * appends to it, so for call records its last element is the paging cursor.
     */
    private List<CallSearchBean> searchBeans = new ArrayList<CallSearchBean>();
    /**
     * Holds only the most recent page from the profile search; it is cleared on each successful
     * response and read by REFRESH_DATA to decide the no-more-data toast.
     */
    private List<CallSearchBean> loadMoreBeans = new ArrayList<CallSearchBean>();
    /**
     * 起始位置
     */
    private int startIndex = 0;
    /**
     * 每页大小
     */
    private int pageSize = 15;

    /**
     * Message codes for handleBaseMessage: REFRESH_DATA redraws from searchBeans, LOAD_MORE reruns
     * initData, SHOW_FAIL reports a failed or empty call-record search.
     */
    private static final int REFRESH_DATA = 1;
    private final int LOAD_MORE = 2;
    private final int SHOW_FAIL = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_search);
        StatusBarUtil.setDefaultStatusBarColor(CallSearchDetailsActivity.this);
        Intent t = getIntent();
        // Missing extras give type 0 and a null title and searchKey; a null key becomes an empty
        // string in initView, which therefore has to run before initData.
        type = t.getIntExtra("type", 0);
        title = t.getStringExtra("title");
        searchKey = t.getStringExtra("searchKey");

        // The adapter has to exist before initView, which attaches it to the list.
        adapter = new CallSearchListAdapter(this, searchBeans);
        initView();
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(title);
        initData();
        MainApplication.addActivity(this);
    }

    private void initView() {
        ic_title = findViewById(R.id.ic_title);
        ic_title.setVisibility(View.VISIBLE);
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_search = (XListView) findViewById(R.id.lv_search);
        lv_search.setPullRefreshEnable(false);
        // Local contacts are read in one pass, so only the two server-backed types allow pull-up
        // loading.
        if (type != 2) {
            lv_search.setPullLoadEnable(true);
        } else {
            lv_search.setPullLoadEnable(false);
        }

        lv_search.setAdapter(adapter);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // The cancel button, the title back button and the back key all end by refreshing
                // person names.
                AppUtil.refreshPersonNames(mContext);
            }
        });
        lv_search.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Starts the next page from the main thread: type 0 continues from the last
                // record's etag, any other type from startIndex. Neither path clears searchBeans,
                // so pages accumulate.
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0) {
                            ThreadUtil.executor.execute(searchTask);
                        } else {
                            ThreadUtil.executor.execute(loadNetData);
                        }
                    }
                });
            }
        });
        if (AppUtil.isBlank(searchKey)) {
            searchKey = "";
        }
    }

    /**
     * Starts a fresh search by resetting the profile page counter and emptying the shown results.
     * A blank key hides both the list and the empty text instead of searching.
     */
    private void initData() {
        startIndex = 0;
        searchBeans.clear();
        if (!AppUtil.isBlank(searchKey)) {
            switch (type) {
                case 0://通话记录
                    // Only the call-record search shows a progress dialog; REFRESH_DATA or
                    // SHOW_FAIL dismisses it.
                    loadProgressDialog("读取电话记录");
                    ThreadUtil.executor.execute(searchTask);
                    break;
                case 1://联系人
                    ThreadUtil.executor.execute(loadNetData);
                    break;
                case 2://手机通讯录
                    List<CallSearchBean> beans = new ArrayList<CallSearchBean>();
                    List<PhoneContact> result = null;
                    try {
                        // This query runs directly on the calling thread rather than on the
                        // executor. If it throws, the exception is printed and result stays null,
                        // so nothing is shown and no message is sent.
                        result = PhoneContactDaoImp.getInstance(mContext).searchWithLimit(searchKey, 0);
                    } catch (UnloginException e) {
                        e.printStackTrace();
                    } catch (AccountException e) {
                        e.printStackTrace();
                    }
                    if (result == null)
                        return;
                    for (int i = 0; i < result.size(); i++) {
                        // currentBean is a shared scratch field, also written by searchTask.
                        currentBean = new CallSearchBean();
                        PhoneContact mLocalPhoneContact = result.get(i);
                        currentBean.setType(2);
                        currentBean.setPhoneContact(mLocalPhoneContact);
                        beans.add(currentBean);
                    }
                    searchBeans.addAll(beans);
                    mBaseHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
            }
        } else {
            tv_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.GONE);
        }
    }

    /**
     * Ends both pull animations on the list; called after every result and every failure.
     */
    private void onLoad() {
        lv_search.stopRefresh();
        lv_search.stopLoadMore();
    }


    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case REFRESH_DATA:
                dismissProgressDialog();
                adapter.setSearchResults(searchBeans, searchKey);
                // An empty result shows the empty text and resets the profile page counter.
                if (searchBeans == null || searchBeans.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);
                    startIndex = 0;
                } else {
                    tv_empty.setVisibility(View.GONE);
                    lv_search.setVisibility(View.VISIBLE);
                }
                onLoad();
                // loadMoreBeans is filled only by loadNetData, so the toast applies only to type 1.
                if (type == 1 && loadMoreBeans.size() == 0) {
                    mToast.show(getString(R.string.no_more_data));
                }
                break;
            case LOAD_MORE:
                // initData clears searchBeans and resets startIndex, so this restarts the search
                // rather than appending to it.
                initData();
                break;
            case SHOW_FAIL:
                dismissProgressDialog();
                mToast.show("未加载到记录");
                onLoad();
                break;
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press triggers the name refresh, and held-key repeats are
        // ignored. Returning false for every key leaves the event unconsumed, so normal back
        // handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Waits one second before sending LOAD_MORE, which restarts the search through initData.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBaseHandler.sendEmptyMessage(LOAD_MORE);
            }
        }, 1000);
    }

    /**
     * Searches voice call records on the server for the current user's mobile and the key,
     * requesting pageSize records per call.
     */
    BackgroundTask searchTask = new BackgroundTask() {
        @Override
        public void run() {
            super.run();
            Filter filter = new Filter();
            filter.setMyPhone(MainApplication.currentPerson.getMobile());
            // The search string is the user's mobile, a comma, then the key: mobile 123 with key
            // ab gives "123,ab".
            StringBuffer sb = new StringBuffer();
            sb.append(MainApplication.currentPerson.getMobile());
            sb.append(",");
            sb.append(searchKey);
            filter.setSearch(sb.toString());
            // continue after the last loaded record
            if (searchBeans.size() > 0) {
                // For type 0 the list holds only call-record beans, so reading getCallRecordBean
                // on the last one is valid. With an empty list no cursor is set and the first page
                // is requested.
                CallSearchBean bean = searchBeans.get(searchBeans.size() - 1);
                CallRecordBean record = bean.getCallRecordBean();
                filter.setStarEnd(record.getEtag());
            }
            ServerRequests.queryDialRecords("", "voice", pageSize, filter, new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean success, Object result) {
                    // A response with records appends them and redraws. An empty page and a failed
                    // request both end in SHOW_FAIL, so reaching the last page shows the failure
                    // toast.
                    if (success && result != null) {
                        DialResponse response = (DialResponse) result;
                        List<CallRecordBean> list = response.getAddDatas();
                        if (list != null && list.size() > 0) {
                            for (CallRecordBean bean : list) {
                                currentBean = new CallSearchBean();
                                currentBean.setType(0);
                                currentBean.setCallRecordBean(bean);
                                searchBeans.add(currentBean);
                            }
                            mBaseHandler.sendEmptyMessage(REFRESH_DATA);
                        } else {
                            mBaseHandler.sendEmptyMessage(SHOW_FAIL);
                        }
                    } else {
                        mBaseHandler.sendEmptyMessage(SHOW_FAIL);
                    }
                }
            });
        }
    };

    /**
     * Scratch bean reused while wrapping results in initData and searchTask.
     */
    CallSearchBean currentBean;
    /**
     * Searches profiles on the server by key, passing the startIndex counter and pageSize to the
     * request.
     */
    private Runnable loadNetData = new Runnable() {
        public void run() {
            ServerRequests.searchProfile(searchKey,
                    startIndex, pageSize,
                    new ServerRequests.ResultCallback() {

                        @Override
                        public void onResult(boolean success, Object result) {

                            if (success) {
                                // The result is cast unchecked to a list of PersonInfo.
                                List<PersonInfo> beans = (List<PersonInfo>) result;
                                // Because the list is cleared first, a null result leaves
                                // loadMoreBeans empty, and REFRESH_DATA then shows the
                                // no-more-data toast.
                                loadMoreBeans.clear();
                                if (result != null) {
                                    for (int i = 0; i < beans.size(); i++) {
                                        CallSearchBean bean = new CallSearchBean();
                                        PersonInfo person = beans.get(i);
                                        bean.setPersonInfo(person);
                                        bean.setType(1);
                                        loadMoreBeans.add(bean);
                                    }
                                    searchBeans.addAll(loadMoreBeans);
                                    if (loadMoreBeans.size() > 0) {
                                        // startIndex grows by one per non-empty page, not by the
                                        // number of records: after two pages of 15 it is 2.
                                        startIndex += 1;
                                    }
                                }
                                // Sent on every successful response, even one with no new records.
                                mBaseHandler.sendEmptyMessage(REFRESH_DATA);
                            } else {
                                mBaseHandler.sendEmptyMessage(SHOW_FAIL);
                            }
                        }
                    });
        }
    };
}
