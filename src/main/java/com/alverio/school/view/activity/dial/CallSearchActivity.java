/*
 * Searches as the user types across three sources and shows one combined list. The sources are
 * call records passed in as "callRecordBeens", local friends and person info, and phone contacts.
 * Each non-blank edit runs a local search on ThreadUtil.executor. The keyboard search action runs
 * the same search with the server allowed, and the server may supply contacts when fewer than
 * three are found locally. Both paths end in searchPhoneContact, which appends phone contacts and
 * posts the list as GET_SUSSECC_DATA. handleBaseMessage copies it into searchBeans and switches
 * between the list and the empty view. The DAO fields stay null if getInstance throws, and each
 * search step checks its source for null first.
 */
package com.alverio.school.view.activity.dial;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.CallSearchResultAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallRecordBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨打电话中的搜索界面
 */

public class CallSearchActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_search;
    private EditText etSearch;
    private TextView tvCancel, tvEmpty;
    private XListView lvSearch;
    private CallSearchResultAdapter adapter;
    /**
     * Left null when login or account lookup fails in onCreate; the searches skip a null DAO.
     */
    FriendBeanDaoImp friendDao;
    PersonInfoDaoImp personInfoDao;
    PhoneContactDaoImp phoneContactDao;
    /**
     * Set only in afterTextChanged, so the keyboard search action reuses the last edited text.
     */
    private String searchKeyWord;
    /**
     * The same list instance given to the adapter, refilled in place by handleBaseMessage.
     */
    private List<CallSearchBean> searchBeans = new ArrayList<>();
    private final int GET_SUSSECC_DATA = 0;

    /**
     * Unchecked cast of the intent extra; null means call records are skipped.
     */
    private List<CallRecordBean> callRecordBeens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_search);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // The adapter shares searchBeans, so later in-place updates are visible to it.
        adapter = new CallSearchResultAdapter(this, searchBeans);
        callRecordBeens = (List<CallRecordBean>) getIntent().getSerializableExtra("callRecordBeens");
        // Either exception is only printed, leaving the DAOs null for the rest of the screen.
        try {
            friendDao = FriendBeanDaoImp.getInstance(mContext);
            personInfoDao = PersonInfoDaoImp.getInstance(mContext);
            phoneContactDao = PhoneContactDaoImp.getInstance(mContext);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        initView();
        initData();
        MainApplication.addActivity(this);
    }

    private void initView() {

        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setVisibility(View.VISIBLE);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        etSearch = (EditText) findViewById(R.id.et_search_content);
        lvSearch = (XListView) findViewById(R.id.lv_search);
        lvSearch.setPullRefreshEnable(false);
        // Results are one bounded list, so both pull gestures are off.
        lvSearch.setPullLoadEnable(false);
        lvSearch.setAdapter(adapter);
        tvCancel.setOnClickListener(this);
        //键盘上方搜索按钮的点击事件
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions may arrive with a null event, hence the null check before reading
                // the key code; handled events return true.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // false selects the path that may also query the server.
                    searchLocalOrServer(false);

                    return true;
                }

                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank edit returns before searching, so clearing the field keeps the previous
                // results on screen.
                searchKeyWord = etSearch.getText().toString();
                if (AppUtil.isBlank(searchKeyWord)) {
                    return;
                }
                // Each non-blank edit queues the same loadData runnable for a local-only search.
                ThreadUtil.executor.execute(loadData);

            }

        });
    }

    private void initData() {

    }

    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
    }

    /**
     * 搜索栏关键词变化、点击搜索，联系人列表随着变化
     */
    private void searchLocalOrServer(boolean isLocal) {
        // searchKeyWord is null until the first edit. Result types are 0 call record, 1 contact, 2
        // phone contact. searchBeans is emptied and refilled in handleBaseMessage.
        if (searchKeyWord == null) {
            return;
        }
        // Collects results in display order: call records, then contacts, then phone contacts.
        // linker_results is final because the server callback fills it.
        final List<CallSearchBean> all_results = new ArrayList<>();
        final List<CallSearchBean> linker_results = new ArrayList<>();

        //通话记录，最多3条
        if (callRecordBeens != null) {
            // count stops the scan after three matching records.
            int count = 0;
            for (CallRecordBean friendBean : callRecordBeens) {
                if (count > 2) {
                    break;
                }
                // A record matches when its phone, name or nameSortKey1 contains the keyword. It
                // also matches when nameSortKey1 contains the keyword's first character and
                // nameSortKey2 contains the whole keyword, both case-insensitive. The length check
                // keeps substring safe for an empty keyword.
                if (friendBean.getPhone().contains(searchKeyWord) || friendBean.getName().contains(searchKeyWord)
                        || friendBean.getNameSortKey1().contains(searchKeyWord) ||
                        (searchKeyWord.length() > 0 && friendBean.getNameSortKey1().toLowerCase().contains(searchKeyWord.substring(0, 1).toLowerCase())
                                && friendBean.getNameSortKey2().toLowerCase().contains(searchKeyWord.toLowerCase()))) {
                    CallSearchBean callSearchBean = new CallSearchBean();
                    callSearchBean.setCallRecordBean(friendBean);
                    callSearchBean.setType(0);
                    all_results.add(callSearchBean);
                    count++;
                }
            }


        }

        /*
         * 搜索联系人：先在本地好友中搜索（最多3个），不足3个再从人员信息中补充，
         * 已在好友结果中的不重复添加，联系人最多3个
         */
        if (null != friendDao) {
            // At most three friends come back for the keyword.
            List<FriendBean> localResults = friendDao.searchWithLimit(searchKeyWord, 3);
            // 从好友中筛选
            if (localResults != null && localResults.size() > 0) {

                for (int i = 0; i < localResults.size(); i++) {
                    FriendBean result = localResults.get(i);
                    // Each friend is copied into a new PersonInfo, so all contact results carry
                    // the same type.
                    PersonInfo personInfo = new PersonInfo();
                    CallSearchBean searchBean = new CallSearchBean();
                    personInfo.setName(result.getName());
                    personInfo.setSex(result.getSex());
                    personInfo.setJid(result.getJid());
                    personInfo.setProfileId(result.getProfileId());
                    personInfo.setHeadIconUrl(result.getHeadIconUrl());
                    personInfo.setMobile(result.getMobile());
                    personInfo.setNameSortKey1(result.getNameSortKey1());
                    personInfo.setNameSortKey2(result.getNameSortKey2());
                    searchBean.setPersonInfo(personInfo);
                    searchBean.setType(1);
                    linker_results.add(searchBean);
                }
            }
            // 从人员信息中补充
            if ((localResults == null || localResults.size() < 3)
                    && null != personInfoDao) {
                List<PersonInfo> localResults2 = personInfoDao.searchWithLimit(
                        searchKeyWord, 6);

                if (localResults2 != null && localResults2.size() > 0) {
                    for (int i = 0; i < localResults2.size(); i++) {
                        // Stops once friends and person info together reach three contacts.
                        if (linker_results.size() >= 3) {
                            break;
                        }
                        // 跳过已在好友结果中的
                        boolean filter = false;
                        for (FriendBean friend : localResults != null ? localResults : new ArrayList<FriendBean>()) {
                            // A person whose profileId matches a friend already listed is skipped
                            // to avoid a duplicate.
                            if (friend.getProfileId() == localResults2.get(i)
                                    .getProfileId()) {
                                filter = true;
                                break;
                            }
                        }
                        if (!filter) {
                            CallSearchBean searchBean = new CallSearchBean();
                            PersonInfo personInfo = localResults2.get(i);
                            searchBean.setType(1);
                            searchBean.setPersonInfo(personInfo);
                            linker_results.add(searchBean);
                        }
                    }

                }
            }


        }

        // 本地搜索无联系人结果时，填充一条空结果
        if (isLocal && linker_results.size() == 0) {
            CallSearchBean searchBean = new CallSearchBean();
            PersonInfo personInfo = new PersonInfo();
            searchBean.setType(1);
            searchBean.setPersonInfo(personInfo);
            linker_results.add(searchBean);
        }


        if (!isLocal) {
            // Fewer than three local contacts sends the keyword to the server with the arguments 0
            // and 3.
            if (linker_results.size() < 3) {
                // 本地联系人不足3个时去服务器搜索，有结果则替换本地联系人结果
                com.alverio.school.protocol.request.ServerRequests.searchProfile(searchKeyWord, 0, 3, new com.alverio.school.protocol.request.ServerRequests.ResultCallback() {

                    @Override
                    public void onResult(boolean success, Object result) {
                        // On failure, or with a null or empty reply, the local contacts are kept.
                        if (success) {
                            List<CallSearchBean> rs = new ArrayList<>();
                            final List<PersonInfo> infos = (List<PersonInfo>) result;
                            if (result != null) {
                                for (int i = 0; i < infos.size(); i++) {
                                    CallSearchBean searchBean = new CallSearchBean();
                                    searchBean.setPersonInfo(infos.get(i));
                                    searchBean.setType(1);
                                    rs.add(searchBean);
                                }
                            }
                            // A non-empty server reply replaces the local contacts. Otherwise the
                            // local contacts are kept.
                            if (rs.size() > 0) {
                                linker_results.clear();
                                linker_results.addAll(rs);
                            }
                        }
                        // Runs inside the server callback, so the combined list is only built once
                        // the reply is in.
                        all_results.addAll(linker_results);
                        searchPhoneContact(all_results);
                    }
                });
            } else {
                // Three local contacts are enough, so the server is skipped.
                all_results.addAll(linker_results);
                searchPhoneContact(all_results);
            }
        }

        // The local path appends contacts straight away, with no server step.
        if (isLocal) {
            all_results.addAll(linker_results);
            searchPhoneContact(all_results);
        }
    }

    /**
     * 从手机联系人中搜索
     */
    private void searchPhoneContact(List<CallSearchBean> dataSets) {

        // Adds up to three phone contacts as type 2; a null DAO adds none.
        List<PhoneContact> phneContacts = phoneContactDao != null ? phoneContactDao.searchWithLimit(searchKeyWord, 3) : null;

        if (null != phneContacts) {
            for (int i = 0; i < phneContacts.size(); i++) {
                CallSearchBean searchBean = new CallSearchBean();
                PhoneContact phoneContact = phneContacts.get(i);
                searchBean.setType(2);
                searchBean.setPhoneContact(phoneContact);
                dataSets.add(searchBean);
            }
        }
        // Posting lets handleBaseMessage apply the results, since this method runs on an executor
        // thread, inside the server callback, or on the calling thread.
        Message msg = new Message();
        msg.obj = dataSets;
        msg.what = GET_SUSSECC_DATA;
        mBaseHandler.sendMessage(msg);
    }

    /**
     * One runnable reused for every edit; each run performs a local-only search.
     */
    private Runnable loadData = new Thread(new Runnable() {
        @Override
        public void run() {
            searchLocalOrServer(true);
        }
    });

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case GET_SUSSECC_DATA://获取到数据
                List<CallSearchBean> list = (List<CallSearchBean>) msg.obj;
                // Results replace the contents of searchBeans. The empty view
                // shows only when nothing was found.
                searchBeans.clear();
                searchBeans.addAll(list);
                if (searchBeans.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    lvSearch.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                    lvSearch.setVisibility(View.VISIBLE);
                    // The keyword is passed with the results so the adapter receives both
                    // together.
                    adapter.setSearchResults(searchBeans, searchKeyWord);
                }

                break;
            default:
                break;

        }

    }


    @Override
    public void onClick(View v) {
        // Cancel leaves the screen through the same path as the nav button.
        if (v.getId() == R.id.tv_cancel) {
            HandleLeftNavBtn();
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(this.mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with repeat count 0 follows the nav-button path once; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
            return false;
        }

        return false;
    }

}
