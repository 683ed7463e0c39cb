/*
 * Lists contacts matching searchKeyword for one searchType and returns the tapped one to the
 * caller as the selectContact extra with RESULT_OK. onCreate gets the DAO instances, builds the
 * list and fills searchBeans from local data. For type 1 the server is also paged through
 * loadServerData: first when no local match exists, then whenever scrolling stops on the last row.
 * searchBeans is the list the adapter holds, and a HANDLE_REFRESH_DATA message redraws it.
 * isLoading and isNoMoreData gate scroll-triggered requests, and startIndex counts successful
 * pages.
 */
package com.alverio.school.view.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.listener.OnViewItemClickListener;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.video.ContactListAdapter;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.RecentContactBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity {

    private static final int HANDLE_REFRESH_DATA = 1;
    private RecyclerView rvMoreContact;
    private ContactListAdapter mMoreAdapter;
    /**
     * Chooses the title and which source loadLocalData searches: 1, 3 and 4 have a data source,
     * while 5 only sets a title.
     */
    private int searchType = 0;
    private String searchKeyword;
    /**
     * The adapter holds this object, so results are only added to it, never put in a new list.
     */
    private List<SelectContactBean> searchBeans = new ArrayList<>();
    private Button btnOk;
    private HistoryDataManager multiDaoImp;
    private ChatMsgDaoImp chatMsgDaoImp;
    private FriendBeanDaoImp friendBeanDaoImp;
    private PersonInfoDaoImp personInfoDaoImp;
    private PhoneContactDaoImp phoneContactDaoImp;
    /**
     * Set just before a scroll-triggered loadServerData and cleared when its callback returns.
     */
    private boolean isLoading=false;
    /**
     * Set once a page comes back shorter than pageSize; after that the scroll checks request no
     * further pages.
     */
    private boolean isNoMoreData=false;
    /**
     * Passed to searchProfile and raised by one, not by pageSize, after each successful page;
     * after two good pages it is 2.
     */
    private int startIndex=0;
    private int pageSize=15;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleBaseMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_more);
        StatusBarUtil.setDefaultStatusBarColor(this);

        Intent getIntent = getIntent();
        searchType = getIntent.getIntExtra("searchType", 0);
        searchKeyword = getIntent.getStringExtra("searchKeyword");

        // If one getInstance call throws, the later ones are skipped and those fields stay null.
        try {
            multiDaoImp = HistoryDataManager.getInstance(this);
            chatMsgDaoImp = ChatMsgDaoImp.getInstance(this);
            friendBeanDaoImp = FriendBeanDaoImp.getInstance(this);
            personInfoDaoImp = PersonInfoDaoImp.getInstance(this);
            phoneContactDaoImp = PhoneContactDaoImp.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();
        initData();
    }

    private void initView() {
        initBaseView();
        String title = "";
        switch (searchType) {
            case 4:
                title = "最近联系人";

                break;
            case 3:
                title = "手机通讯录";

                break;
            case 1:
                title = "联系人";

                break;
            case 5:
                title = "选择联系人";

                break;
        }
        titleText.setText(title);
        showLeftTxtBtn(R.drawable.bg_back_selector);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvMoreContact = (RecyclerView) findViewById(R.id.rv_more_contact);
        rvMoreContact.setLayoutManager(layoutManager);
        rvMoreContact.setHasFixedSize(true);

        rvMoreContact.setNestedScrollingEnabled(false);
        rvMoreContact.setFocusable(false);

        // The adapter receives searchBeans itself, so later additions show once
        // notifyDataSetChanged runs.
        mMoreAdapter = new ContactListAdapter(mContext, searchType, searchKeyword, searchBeans);
        mMoreAdapter.setListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.logInfo("blue", position + "");
                Intent data = new Intent();
                // Returns the bean at the tapped position in searchBeans, then finishes with a
                // slide transition.
                data.putExtra("selectContact", (Serializable) searchBeans.get(position));
                mContext.setResult(RESULT_OK, data);
                mContext.finish();
                AppUtil.transitionSlideLeft(mContext);
            }
        });
        rvMoreContact.setAdapter(mMoreAdapter);

        //判断是否currState为Adapter的加载更多
        if (rvMoreContact.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && layoutManager.findLastVisibleItemPosition() == mMoreAdapter.getItemCount() - 1 && !isLoading && !isNoMoreData && searchType==1) {
            // This check runs inside onCreate before any layout, when findLastVisibleItemPosition
            // reports -1, so it holds only if the adapter reports no items and searchType is 1.
            isLoading=true;
            LogUtils.logInfo("BlueV3","加载");
            loadServerData();

        }
        //监听滑动，如果滑动到底部释放手指的时候请求下一页数据
        rvMoreContact.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                //判断是否currState为Adapter的加载更多
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // A request goes out only when scrolling stops with the last row visible, nothing
                // is pending, more pages may exist and searchType is 1; isLoading is set first so
                // a further idle event cannot send a second request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == mMoreAdapter.getItemCount() - 1
                        && !isLoading && !isNoMoreData && searchType==1) {
                    isLoading=true;
                    LogUtils.logInfo("BlueV3","加载");
                    loadServerData();
                }
            }
        });
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_REFRESH_DATA:
                // Redraws from searchBeans; posted by loadLocalData for type 1 and by the server
                // callback.
                mMoreAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 10010 with data. The returned id picks the first phone-contact
        // bean with that contact id; it is marked checked, its mobile replaced by the returned
        // one, and it is sent back as the result. With an empty id or no match the screen stays
        // open.
        if (requestCode == 10010 && data != null) {
            String mobile = data.getStringExtra("phoneContactMobile");
            String id = data.getStringExtra("phoneContactId");
            if (!TextUtils.isEmpty(id)) {
                for (SelectContactBean bean : searchBeans) {
                    if (bean.getCheckType() == 3 && id.equals(bean.getPhoneContact().getContactId())) {
                        bean.setChecked(true);
                        bean.getPhoneContact().setMobile(mobile);
                        Intent sendData = new Intent();
                        sendData.putExtra("selectContact", bean);
                        setResult(RESULT_OK, sendData);
                        finish();
                        AppUtil.transitionSlideLeft(this);
                        return;
                    }
                }
            }
        }
    }


    private void initData() {
        loadLocalData();

    }

    private void loadLocalData() {
        List<SelectContactBean> resultBeans = new ArrayList<>();

        switch (searchType) {
            case 3:
                // Phone contacts get their relations filled in before being wrapped as type 3
                // beans, which go into resultBeans and are appended at the end.
                List<PhoneContact> phoneContacts = phoneContactDaoImp.searchWithLimit(searchKeyword, 0);

                if (phoneContacts != null && phoneContacts.size() > 0) {
                    multiDaoImp.fillPhoneContactRelations(phoneContacts);
                    for (int i = 0; i < phoneContacts.size(); i++) {
                        SelectContactBean sBean = new SelectContactBean();
                        PhoneContact pc = phoneContacts.get(i);
                        sBean.setCheckType(3);
                        sBean.setPhoneContact(pc);
                        resultBeans.add(sBean);
                    }
                }


                break;
            case 1:
                // Type 1 merges friends and local persons straight into searchBeans, so
                // resultBeans stays empty for this case.
                List<FriendBean> friendBeans = friendBeanDaoImp.searchWithLimit(searchKeyword, 0);
                List<PersonInfo> personInfos = personInfoDaoImp.searchWithLimit(searchKeyword, 0);
                if (friendBeans != null && friendBeans.size() > 0) {
                    for (int i = 0; i < friendBeans.size(); i++) {
                        FriendBean fb = friendBeans.get(i);
                        // Each friend is copied into a PersonInfo so it can be compared with the
                        // persons list by equals.
                        PersonInfo pi = new PersonInfo();
                        pi.setName(fb.getName());
                        pi.setSex(fb.getSex());
                        pi.setJid(fb.getJid());
                        pi.setProfileId(fb.getProfileId());
                        pi.setHeadIconUrl(fb.getHeadIconUrl());
                        pi.setMobile(fb.getMobile());
                        pi.setNameSortKey1(fb.getNameSortKey1());
                        pi.setNameSortKey2(fb.getNameSortKey2());
                        // A friend is added only when a persons list exists and lacks it;
                        // inserting at index 0 reverses friend order, so friends A then B end up
                        // as B, A ahead of all persons.
                        if(personInfos!=null && !personInfos.contains(pi)){
                            SelectContactBean sBean = new SelectContactBean();
                            sBean.setCheckType(1);
                            sBean.setPersonInfo(pi);
                            searchBeans.add(0,sBean);

                        }
                    }
                }
                if (personInfos != null && personInfos.size() > 0) {
                    for (PersonInfo person : personInfos) {
                        // The person with this jid is never listed.
                        if (TextUtils.equals(person.getJid(),"sec.y")){
                            continue;
                        }
                        SelectContactBean sBean = new SelectContactBean();
                        sBean.setCheckType(1);
                        sBean.setPersonInfo(person);
                        searchBeans.add(sBean);
                    }
                }

                if(searchBeans.size()>0){
                    mHandler.sendEmptyMessage(HANDLE_REFRESH_DATA);
                }
                // With no local match a loading dialog is shown and the first server page is
                // requested; the server callback dismisses the dialog.
                if(searchBeans.size()== 0){
                    loadProgressDialog("加载中...");
                    loadServerData();
                }

                break;
            case 4:
                List<RecentContactBean> list = chatMsgDaoImp.searchRecentContact(mContext, searchKeyword, 0);
                if (list == null || list.size() == 0) {
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    SelectContactBean sBean = new SelectContactBean();
                    sBean.setCheckType(4);
                    sBean.setPersonInfo(list.get(i).getPersonInfo());
                    resultBeans.add(sBean);
                }

                break;
        }
        // Appends the type 3 or type 4 beans; for type 1 and other types resultBeans is empty
        // here.
        searchBeans.addAll(resultBeans);

    }

    /**
     * 加载服务器数据
     */
    private void loadServerData() {
        ServerRequests.searchProfile(searchKeyword, startIndex, pageSize, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object response) {
                List<SelectContactBean> newBeans = new ArrayList<>();
                if(success==true){
                    List<PersonInfo> personInfos = (List<PersonInfo>) response;

                    // pageSize is 15: a successful page of 15 rows leaves paging open, while 9
                    // rows, an empty list or null sets display mode 2 and isNoMoreData.
                    if(personInfos==null||personInfos.size()<pageSize){
                        mMoreAdapter.setDisplayMode(2);
                        isNoMoreData=true;
                        LogUtils.logInfo("BlueV3","没有更多数据了");
                    }
                    if(response!=null){
                        for (int i=0;i<personInfos.size();i++){
                            SelectContactBean sBean=new SelectContactBean();
                            sBean.setCheckType(1);
                            sBean.setPersonInfo(personInfos.get(i));
                            // Rows already in searchBeans by equals are dropped, so a repeated
                            // page adds nothing twice.
                            if(!searchBeans.contains(sBean))newBeans.add(sBean);
                        }

                    }
                }
                // On failure newBeans is empty, yet the list is still refreshed, the dialog
                // dismissed and isLoading cleared; startIndex stays put, so the next scroll asks
                // for the same page again.
                searchBeans.addAll(newBeans);

                mHandler.sendEmptyMessage(HANDLE_REFRESH_DATA);
                dismissProgressDialog();
                isLoading=false;
                // Advances by one after a successful callback only. isLoading is cleared just
                // before, so the scroll listener can ask for the next page.
                if(success)startIndex++;
            }
        });
    }

    @Override
    protected void HandleLeftNavBtn() {
        // The back button returns RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        finish();
        AppUtil.transitionSlideLeft(this);
    }

}
