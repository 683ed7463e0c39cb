/*
 * Shows a search screen whose result kind (people, groups, phone contacts or history members) is
 * chosen by the "tag" intent extra. getData fills searchBeans from local DAO queries. When tag is
 * 0, loadNetData also fetches paged profile results from the server on ThreadUtil.executor. Both
 * paths end in a REFRESH_DATA message, and handleBaseMessage merges local and server entries by
 * profile id and passes them to the adapter. searchKey, startIndex, hasMoreData, loadingMore and
 * needsRefresh are shared by the text watcher, the search action, load-more and the message
 * handler, so resetting them in the right order decides which page is requested next.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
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
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.SearchResultAdapter2;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAllDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * msg.obj carries a server page or is null for local-only refreshes; arg1 of 100 marks a
     * server reply, which is the only case where an empty result shows tv_empty.
     */
    private static final int REFRESH_DATA = 1;
    /**
     * Posted by load-more once hasMoreData is false; the handler shows a toast and stops the
     * footer spinner.
     */
    private static final int NO_MORE_DATA = 9;
    private String searchKey = "";
    private TextView tv_cancel;
    private int tag = 0; // 0: 联系人, 1/2: 群组, 3: 手机联系人, 6: 历史成员
    private String title;

    /**
     * Passed to adapter.setChatSource together with chatMsgList; type 0 also forces needsRefresh
     * in onCreate.
     */
    private int type;
    private List<ChatMsg> chatMsgList;
    /**
     * Passed to the adapter constructor; it is -1 when the intent lacks "type_file".
     */
    private int typeFile;

    private TextView tv_empty;
    private View ic_title;
    private EditText et_search_content;

    /**
     * Local results for the current key; the adapter receives a fresh merged list through
     * replaceResults, not this instance.
     */
    private List<SearchBean> searchBeans = new ArrayList<>();
    private SearchResultAdapter2 adapter;
    FriendBeanDaoImp friendBeanDao;
    PersonInfoDaoImp personInfoDao;
    private XListView lv_search;
    /**
     * Most recent server page, reused across replies; handleBaseMessage checks it for emptiness to
     * detect the end of paging.
     */
    private List<SearchBean> loadMoreBeans = new ArrayList<>();
    private RelativeLayout rl_search;

    private CustomProgressDialog progressDialog = null;

    /**
     * Scheduled by initProgressDialog so the dialog goes away even if no REFRESH_DATA arrives;
     * after closeProgressDialog it finds no dialog and does nothing.
     */
    private final Runnable progressTimeout = new Runnable() {
        @Override
        public void run() {
            closeProgressDialog();
        }
    };

    /**
     * Page counter sent to the server; it advances by one per non-null page, not by pageSize, and
     * is reset to 0 for a new key, a search action or an empty merged result.
     */
    private int startIndex = 0;
    private int pageSize = 15;

    /**
     * Cleared when a search or load-more returns an empty page or the key becomes blank; load-more
     * then only posts NO_MORE_DATA.
     */
    boolean hasMoreData = true;
    /**
     * Set before a network request from load-more or the search action, so handleBaseMessage can
     * treat an empty reply as the end of paging.
     */
    boolean loadingMore = false;
    /**
     * True only until the first non-blank key change, which passes it to getData so that edit may
     * go to the server.
     */
    boolean needsRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initView adds the text watcher before it sets the initial key, so the
        // watcher runs getData before initData does.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_search);
        StatusBarUtil.setDefaultStatusBarColor(this);
        Intent i = getIntent();

        tag = i.getIntExtra("tag", 0);
        title = AppUtil.getContactTypeName(tag, mContext);
        type = i.getIntExtra("type", 0);
        chatMsgList = (List<ChatMsg>) i.getSerializableExtra("chatMsg");
        typeFile = i.getIntExtra("type_file", -1);
        searchKey = i.getStringExtra("searchKey");
        // A key from the intent or type 0 turns on the first network-capable search and makes the
        // adapter start unselectable.
        if (!AppUtil.isBlank(searchKey) || type == 0) {
            needsRefresh = true;
        }
        adapter = new SearchResultAdapter2(this, searchBeans, typeFile, this);
        if (needsRefresh) {
            adapter.setSelectable(false);
        }
        adapter.setChatSource(type, chatMsgList);
        // Failures are only logged, which leaves friendBeanDao and personInfoDao null.
        try {
            friendBeanDao = FriendBeanDaoImp.getInstance(this);
            personInfoDao = PersonInfoDaoImp.getInstance(this);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        initView();
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(title);
        initData();
        MainApplication.addActivity(this);
    }

    /**
     * Binds the views, enables footer load-more only for tag 0 and wires the cancel, load-more,
     * text-change and search-action handlers.
     */
    private void initView() {
        ic_title = findViewById(R.id.ic_title);
        ic_title.setVisibility(View.VISIBLE);
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_search = (XListView) findViewById(R.id.lv_search);
        // Pull-to-refresh is turned off; onRefresh below is empty.
        lv_search.setPullRefreshEnable(false);
        if (tag == 0)
            lv_search.setPullLoadEnable(true);
        else
            lv_search.setPullLoadEnable(false);
        et_search_content.addTextChangedListener(new SearchKeyWatcher());
        lv_search.setAdapter(adapter);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                AppUtil.refreshPersonNames(mContext);
            }
        });

        // searchBeans is still empty here, so both views start hidden until the first
        // REFRESH_DATA.
        if (searchBeans == null || searchBeans.size() == 0) {
            tv_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.VISIBLE);
        }
        lv_search.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

                // Posted to mBaseHandler so the hasMoreData check and the flag writes happen on
                // the handler's thread.
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tag != 0)
                            return;

                        loadingMore = true;
                        if (hasMoreData) {
                            adapter.setSelectable(false);
                            ThreadUtil.executor.execute(loadNetData);
                        } else {
                            mBaseHandler.sendEmptyMessage(NO_MORE_DATA);
                        }
                    }
                });
            }
        });
        // A null or blank key becomes "" so later code never sees null; a real key is put into the
        // field, which fires SearchKeyWatcher, and the cursor moves to its end.
        if (AppUtil.isBlank(searchKey)) {
            searchKey = "";
        } else {
            et_search_content.setText(searchKey);
            et_search_content.setSelection(searchKey.length());
        }

        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The IME search action or Enter restarts the server search at page 0 and drops
                // local results, so only server entries show; for other tags the event is consumed
                // with no search.
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (tag != 0)
                        return true;

                    loadingMore = true;
                    searchBeans.clear();
                    hasMoreData = true;
                    startIndex = 0;
                    adapter.setSelectable(false);
                    ThreadUtil.executor.execute(loadNetData);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The dialog is created lazily and reused until closeProgressDialog nulls it; any exception
     * while showing it is only logged.
     */
    protected void initProgressDialog(String msg, boolean cancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createDialog(mContext);
            }
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
            // Each call restarts a single timeout on mBaseHandler that dismisses the dialog after
            // 15000 ms, in case no REFRESH_DATA arrives.
            mBaseHandler.removeCallbacks(progressTimeout);
            mBaseHandler.postDelayed(progressTimeout, 15000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field makes the next initProgressDialog build a new dialog.
     */
    protected void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the loading dialog, then reloads local results for a non-blank key; a blank key closes
     * the dialog and hides both views.
     */
    private void initData() {
        initProgressDialog("加载中...", false);
        startIndex = 0;
        if (!AppUtil.isBlank(searchKey)) {
            if (tag == 0) {
                // false forces the local branch even when MainApplication.deviceCode is nonzero.
                getData(false);
                adapter.setSelectable(false);
                // The text watcher has already requested the first page when deviceCode is set.
                if (MainApplication.deviceCode == 0)
                    ThreadUtil.executor.execute(loadNetData);

            } else {
                getData(false);
            }
        } else {
            closeProgressDialog();
            tv_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.GONE);

        }
    }

    @SuppressWarnings("unchecked")
    private void getData(boolean callNet) {
        searchBeans.clear();
        hasMoreData = true;
        switch (tag) {
            case 0:// 联系人
                // In this case only the server is queried and the local lists are left empty.
                if (callNet && MainApplication.deviceCode != 0) {
                    searchBeans.clear();
                    hasMoreData = true;
                    adapter.setSelectable(false);
                    ThreadUtil.executor.execute(loadNetData);
                } else {
                    adapter.setSelectable(true);
                    List<FriendBean> friendList = friendBeanDao.searchWithLimit(searchKey, 0);
                    List<PersonInfo> personLists = personInfoDao.searchWithLimit(searchKey, 0);
                    PersonInfo per;

                    // Each friend is copied into a PersonInfo and kept only if personLists exists
                    // and does not already contain it, which relies on PersonInfo equality;
                    // inserting at index 0 reverses their order, so friends A, B end up as B, A
                    // ahead of the person entries.
                    if (friendList != null && friendList.size() > 0) {
                        for (int i = 0; i < friendList.size(); i++) {
                            FriendBean bean = friendList.get(i);
                            per = new PersonInfo();
                            per.setName(bean.getName());
                            per.setSex(bean.getSex());
                            per.setJid(bean.getJid());
                            per.setProfileId(bean.getProfileId());
                            per.setHeadIconUrl(bean.getHeadIconUrl());
                            per.setMobile(bean.getMobile());
                            per.setNameSortKey1(bean.getNameSortKey1());
                            per.setNameSortKey2(bean.getNameSortKey2());
                            if (personLists != null && !personLists.contains(per)) {
                                SearchBean searchBean = new SearchBean();
                                SearchChatBean chatBean = new SearchChatBean();
                                chatBean.setPersonInfo(per);
                                searchBean.setSearchChatBean(chatBean);
                                searchBean.setTag(0);
                                searchBeans.add(0, searchBean);
                            }
                        }
                    }
                    // Person entries are appended after the friends.
                    if (personLists != null && personLists.size() > 0) {
                        SearchBean searchBean;
                        SearchChatBean chatBean;
                        for (PersonInfo nper : personLists) {
                            searchBean = new SearchBean();
                            chatBean = new SearchChatBean();
                            chatBean.setPersonInfo(nper);
                            searchBean.setSearchChatBean(chatBean);
                            searchBean.setTag(0);
                            searchBeans.add(searchBean);
                        }
                    }
                    // Tag 0 signals here, because the tag > 0 check at the end skips it.
                    mBaseHandler.sendEmptyMessage(REFRESH_DATA);
                }
                break;
            case 1:
            case 2:
                List<GroupInfo> groupLists = null;
                try {
                    // The group type queried is tag - 1, so tag 1 searches type 0 and tag 2
                    // searches type 1 plus type 2 below.
                    groupLists = GroupInfoDaoImp.getInstance(mContext).searchWithLimit(searchKey, tag - 1, 0);
                    List<GroupInfo> depList = null;
                    if (tag == 2)
                        depList = GroupInfoDaoImp.getInstance(mContext).searchWithLimit(searchKey, tag, 0);
                    // The extra list is merged only when both queries returned lists.
                    if (groupLists != null && depList != null)
                        groupLists.addAll(depList);
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }

                if (groupLists == null)
                    break;
                SearchBean searchBean;
                SearchChatBean chatBean;
                GroupInfo groupInfo;
                for (int i = 0; i < groupLists.size(); i++) {
                    searchBean = new SearchBean();
                    chatBean = new SearchChatBean();
                    groupInfo = groupLists.get(i);
                    // Group type "0" is shown as tag 1 and any other type as tag 2.
                    int tag2 = groupInfo.getType().equals("0") ? 1 : 2;
                    searchBean.setTag(tag2);
                    chatBean.setGroupInfo(groupInfo);
                    searchBean.setSearchChatBean(chatBean);
                    searchBeans.add(searchBean);
                }
                break;
            case 3:// 手机联系人
                List<SearchBean> searchBeans2 = new ArrayList<SearchBean>();
                List<PhoneContact> phoneContacts = null;
                try {
                    phoneContacts = PhoneContactDaoImp.getInstance(mContext).searchWithLimit(searchKey, 0);
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
                if (phoneContacts == null)
                    return;
                SearchBean searchBean2;
                SearchChatBean chatBean2;
                PhoneContact phoneContact;
                for (int i = 0; i < phoneContacts.size(); i++) {
                    searchBean2 = new SearchBean();
                    chatBean2 = new SearchChatBean();
                    phoneContact = phoneContacts.get(i);
                    searchBean2.setTag(3);
                    chatBean2.setPhoneContact(phoneContact);
                    searchBean2.setSearchChatBean(chatBean2);
                    searchBeans2.add(searchBean2);
                }
                searchBeans.addAll(searchBeans2);
                break;
            case 6:
                List<MoosMemberInfo> members = null;
                try {
                    members = HistoryDataManager.getInstance(mContext).searchMembersByMobile(searchKey, -1);
                } catch (AccountException e) {
                    e.printStackTrace();
                } catch (UnloginException e) {
                    e.printStackTrace();
                }

                if (members == null)
                    return;

                List<SearchBean> mSearchBeans = new ArrayList<>();
                for (int i = 0; i < members.size(); i++) {
                    SearchBean sb = new SearchBean();
                    SearchChatBean scb = new SearchChatBean();
                    MoosMemberInfo mm = members.get(i);
                    PersonInfo pi = new PersonInfo();
                    pi.setSex(-1);
                    pi.setMoos(1);
                    pi.setName(mm.getName());
                    // The member's profile id must be a decimal string, since it is parsed into a
                    // long; the jid is that id with "@y" appended.
                    pi.setJid(mm.getProfileId() + "@y");
                    pi.setProfileId(Long.parseLong(mm.getProfileId()));
                    pi.setHeadIconUrl("");
                    pi.setNameSortKey1(AppUtil.getPinyin(mm.getName(), "1"));
                    pi.setNameSortKey2(AppUtil.getPinyin(mm.getName(), "0"));
                    scb.setPersonInfo(pi);
                    sb.setTag(6);
                    sb.setSearchChatBean(scb);
                    mSearchBeans.add(sb);
                }

                searchBeans.addAll(mSearchBeans);

                break;
            default:
                break;

        }
        // Tags 1 to 6 signal here; tag 0 is signalled inside its own branch or by loadNetData.
        if (tag > 0) {
            mBaseHandler.sendEmptyMessage(REFRESH_DATA);
        }
    }

    /**
     * Runs on the executor and asks for page startIndex of pageSize profiles for searchKey. A
     * REFRESH_DATA with arg1 100 is sent for both success and failure, so the dialog and spinners
     * stop either way; on failure loadMoreBeans keeps its previous contents.
     */
    private Runnable loadNetData = new Runnable() {

        @Override
        public void run() {
            // A negative startIndex is clamped to 0.
            ServerRequests.searchProfile(searchKey, startIndex < 0 ? 0 : startIndex, pageSize, new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean ok, Object result) {
                    if (ok) {
                        List<PersonInfo> profiles = (List<PersonInfo>) result;
                        loadMoreBeans.clear();
                        // A successful but null result leaves the page empty and startIndex
                        // unchanged.
                        if (result != null) {
                            for (int i = 0; i < profiles.size(); i++) {
                                SearchBean searchBean = new SearchBean();
                                SearchChatBean chatBean = new SearchChatBean();
                                chatBean.setPersonInfo(profiles.get(i));
                                searchBean.setSearchChatBean(chatBean);
                                searchBean.setTag(0);
                                loadMoreBeans.add(searchBean);
                            }
                            // For example, the first page with startIndex 0 moves it to 1, so the
                            // next load-more asks for page 1.
                            startIndex++;
                        }
                    }
                    Message msg = new Message();
                    msg.what = REFRESH_DATA;
                    msg.arg1 = 100;
                    msg.obj = loadMoreBeans;
                    mBaseHandler.sendMessage(msg);
                }
            });
        }
    };

    /**
     * Stops both the header and footer spinners, whichever was active.
     */
    private void onLoad() {
        lv_search.stopRefresh();
        lv_search.stopLoadMore();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_search_more:
                adapter.setSelectable(false);
                ThreadUtil.executor.execute(loadNetData);
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case REFRESH_DATA:
                onLoad();
                closeProgressDialog();
                List<SearchBean> nlist = (List<SearchBean>) msg.obj;

                List<SearchBean> list = new ArrayList<SearchBean>();
                // 现在要对搜索结果去重
                // 服务器，本地都去重
                if (tag == 0) {
                    //两个搜索结果应用去重，但是加载更多后返回的searchBeans是原始的没有去重的要重新去重
                    listUniq();
                }
                // The merged list starts with the local results, so they stay above server
                // entries.
                list.addAll(searchBeans);

                if (nlist != null) {
                    // When local results exist, server entries whose profile id is already listed
                    // are dropped; otherwise the page is added whole.
                    if (tag == 0 && searchBeans.size() > 0) {
                        list.addAll(containsSelf(list, nlist));
                    } else {
                        list.addAll(nlist);
                    }
                }
                adapter.replaceResults(list, searchKey);
                // With nothing to show, paging restarts at page 0, and the empty text appears only
                // for a server reply, not for a local-only refresh.
                if (list.size() == 0) {
                    lv_search.setVisibility(View.GONE);
                    startIndex = 0;
                    if (msg.arg1 == 100) {
                        tv_empty.setVisibility(View.VISIBLE);
                    } else {
                        tv_empty.setVisibility(View.GONE);
                    }
                } else {
                    tv_empty.setVisibility(View.GONE);
                    lv_search.setVisibility(View.VISIBLE);
                }

                // An empty server page during a search or load-more ends paging; the next
                // load-more then only shows the no-more-data toast.
                if (loadMoreBeans.size() == 0 && tag == 0 && loadingMore) {
                    loadingMore = false;
                    if (searchBeans == null || searchBeans.size() == 0) {
                        tv_empty.setVisibility(View.VISIBLE);
                        lv_search.setVisibility(View.GONE);
                    }
                    hasMoreData = false;
                }
                break;
            case NO_MORE_DATA:
                mToast.showToast(getString(R.string.no_more_data));
                onLoad();
                break;
        }
    }

    //筛选掉已在列表中的人员
    private List<SearchBean> containsSelf(List<SearchBean> orig, List<SearchBean> newList) {
        List<SearchBean> filterList = new ArrayList<>();
        try {
            for (int i = 0; i < newList.size(); i++) {
                boolean flag = true;
                for (int j = 0; j < orig.size() && flag; j++) {
                    if (newList.get(i).getSearchChatBean().getPersonInfo().getProfileId() == orig.get(j).getSearchChatBean().getPersonInfo().getProfileId()) {
                        flag = false;
                    }
                }
                if (flag) {
                    filterList.add(newList.get(i));
                }
            }
        } catch (Exception e) {

        }
        return filterList;
    }

    // 重复的人员只保留最后一个
    private void listUniq() {
        List<SearchBean> searchBeanList = new ArrayList<>();
        if (searchBeans != null && searchBeans.size() > 1) {
            for (int i = 0; i < searchBeans.size(); i++) {
                boolean flag = false;
                for (int j = i + 1; j < searchBeans.size(); j++) {
                    if (searchBeans.get(i).getSearchChatBean().getPersonInfo().getProfileId() == searchBeans.get(j).getSearchChatBean().getPersonInfo().getProfileId()) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    searchBeanList.add(searchBeans.get(i));
                }
            }
            searchBeans.clear();
            searchBeans.addAll(searchBeanList);
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    /**
     * Each edit resets paging to page 0 and reruns getData for the new key; only the first
     * non-blank edit may pass true for callNet.
     */
    private class SearchKeyWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            startIndex = 0;
            searchKey = editable.toString();
            if (!AppUtil.isBlank(searchKey)) {
                getData(needsRefresh);
                needsRefresh = false;
            } else {
                // Clearing the key leaves the shown results in place and only stops load-more.
                hasMoreData = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

}
