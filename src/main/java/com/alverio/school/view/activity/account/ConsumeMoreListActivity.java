/*
 * Shows the pageable record list for one account picked in ConsumeListActivity, which passes that
 * account as the "consumerListBean" extra along with a "type" extra. initData fetches the first
 * page with a single filter built from the bean's account type and id. Each later onLoadMore waits
 * 1000 ms, takes the tag of the last row, and loadMoreData sends it as the filter's starEnd to
 * fetch the rows after it. Every callback flattens the nested DialResponse and posts a message to
 * mBaseHandler. handleBaseMessage appends the rows to listDatas, which the adapter shares, and
 * ends the load-more state. A go-to-top button appears once the first visible row is past position
 * 50.
 */
package com.alverio.school.view.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.RecordListAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.ConsumerListBean;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.Filter;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.response.DialResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConsumeMoreListActivity extends BaseActivity implements View.OnClickListener, XListView.OnXListViewListener{
    private XListView lvCallList;
    private RecordListAdapter adapter;
    /**
     * Shared with RecordListAdapter and only ever appended to. Paging therefore depends on its
     * last element being the newest row received.
     */
    private ArrayList<ConsumerListBean> listDatas = new ArrayList<ConsumerListBean>();
    /**
     * Codes 1 to 3 answer the initial load; codes 4 to 6 answer a load-more request.
     */
    private final static int HANDLE_GET_CONSUMER_CALL_LIST = 1;
    private final static int HANDLE_GET_CONSUMER_SMS_LIST = 2;
    /**
     * An empty first page hides the list and shows tv_empty.
     */
    private final static int HANDLE_GET_CONSUMER_FAIL_LIST = 3;
    private final static int HANDLE_GET_MORE_CONSUMER_CALL_LIST = 4;
    private final static int HANDLE_GET_MORE_CONSUMER_SMS_LIST = 5;
    /**
     * A failed or empty next page shows a toast and keeps the existing rows on screen.
     */
    private final static int HANDLE_GET_MORE_CONSUMER_FAIL_LIST = 6;
    private  final int count=20;
    /**
     * Supplies the account type and id for every query. When it is null, both initData and
     * loadMoreData return early, so nothing is ever fetched.
     */
    private ConsumerListBean consumerListBean;
    private String type;
    private TextView tv_empty;
    private Context mContext;
    /**
     * Floating button that scrolls back to the first row. Its visibility is driven by the scroll
     * listener in initView.
     */
    private ImageView gotoTop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list_move);
        MainApplication.addActivity(this);
        StatusBarUtil.setDefaultStatusBarColor(this);
        mContext=this;
        initBaseView();
        // initIntent must run before initView, which passes type to the adapter, and before
        // initData, which needs consumerListBean.
        initIntent();
        initView();
        initData();
    }

    private void initIntent(){
        Intent intent=getIntent();
        this.type=intent.getStringExtra("type");
        // Null if the extra is missing. The cast requires that the sender stored a
        // ConsumerListBean under this key, as ConsumeListActivity does.
        this.consumerListBean=(ConsumerListBean)intent.getSerializableExtra("consumerListBean");
        if(this.consumerListBean!=null){
            // A private account gets the fixed personal-account title. An org account gets the
            // name AppUtil.getOrgName finds for its account id. Any other account type leaves the
            // title untouched.
            if(TextUtils.equals(consumerListBean.getAccountType(),QueryRecordPacket.TYPE_PRIVATE)){
                titleText.setText(getString(R.string.personal_account));
            }else if (TextUtils.equals(consumerListBean.getAccountType(),QueryRecordPacket.TYPE_ORG)){
                titleText.setText(AppUtil.getOrgName(consumerListBean.getAccountId(),mContext));
            }
        }
    }

    /**
     * Fetches the first page for the one selected account. Unlike ConsumeListActivity, it sends a
     * single filter and does not set starEnd.
     */
    private void initData() {
        if(consumerListBean==null){
            return;
        }
        List<Filter> filters=new ArrayList<>();
        Filter filter=new Filter();
        filter.setAccountType(consumerListBean.getAccountType());
        // Both the account type and id come from the selected bean, so an org row queries that org
        // and a private row queries the private account.
        filter.setAccountId(consumerListBean.getAccountId());
        filter.setProfileId(GeneralManager.getProfileId2());
        filters.add(filter);

        if(TextUtils.equals(type,QueryRecordPacket.TYPE_VOICE)){
            // Voice records, passing 20 for the same argument that the summary screen sets to 3.
            ServerRequests.queryCallRecords(QueryRecordPacket.P_VOCIE, QueryRecordPacket.TYPE_VOICE, 20, filters, new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean result, Object o) {
                    // A false result or null response posts nothing here, unlike loadMoreData. The
                    // screen then keeps its initial layout with neither the list nor tv_empty
                    // switched.
                    if(result && o!=null)
                    {
                        ArrayList<ConsumerListBean> list=new ArrayList<>();
                        if(o instanceof DialResponse)
                        {
                            DialResponse response=(DialResponse)o;
                            // Nested lists are concatenated in order: [[a,b],[c,d]] becomes
                            // [a,b,c,d].
                            List<List<ConsumerListBean>> consumerListBeanses=response.getConsumerListBeans();
                            for(int i=0;i<consumerListBeanses.size();i++){
                                List<ConsumerListBean> consumerListBeans=consumerListBeanses.get(i);
                                for(int j=0;j<consumerListBeans.size();j++){
                                    list.add(consumerListBeans.get(j));
                                }
                            }
                        }
                        // list cannot be null here. An empty list, including a response that is
                        // not a DialResponse, posts HANDLE_GET_CONSUMER_FAIL_LIST.
                        if(list!=null&&list.size()>0)
                        {
                            Message msg=new Message();
                            msg.what=HANDLE_GET_CONSUMER_CALL_LIST;
                            msg.obj=list;
                            mBaseHandler.sendMessage(msg);
                        }else {
                            Message msg=new Message();
                            msg.what=HANDLE_GET_CONSUMER_FAIL_LIST;
                            mBaseHandler.sendMessage(msg);
                        }
                    }
                }
            });
        }else if (TextUtils.equals(type,QueryRecordPacket.TYPE_SMS)){
            // SMS branch. It mirrors the voice branch apart from the protocol constants and the
            // success code.
            ServerRequests.queryCallRecords(QueryRecordPacket.P_SMS, QueryRecordPacket.TYPE_SMS, 20, filters, new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean result, Object o) {
                    if(result && o!=null)
                    {
                        ArrayList<ConsumerListBean> list=new ArrayList<>();
                        if(o instanceof DialResponse)
                        {
                            DialResponse response=(DialResponse)o;
                            List<List<ConsumerListBean>> consumerListBeanses=response.getConsumerListBeans();
                            for(int i=0;i<consumerListBeanses.size();i++){
                                List<ConsumerListBean> consumerListBeans=consumerListBeanses.get(i);
                                for(int j=0;j<consumerListBeans.size();j++){
                                    list.add(consumerListBeans.get(j));
                                }
                            }
                        }
                        if(list!=null&&list.size()>0)
                        {
                            Message msg=new Message();
                            msg.what=HANDLE_GET_CONSUMER_SMS_LIST;
                            msg.obj=list;
                            mBaseHandler.sendMessage(msg);
                        }else {
                            Message msg=new Message();
                            msg.what=HANDLE_GET_CONSUMER_FAIL_LIST;
                            mBaseHandler.sendMessage(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests the rows that follow tag, which is the tag of the last row currently in listDatas.
     * For example, with 20 rows loaded, row 20's tag becomes starEnd, and the rows returned are
     * appended as rows 21 onward.
     */
    private void loadMoreData(String tag){
        if(consumerListBean==null){
            return;
        }
        List<Filter> filters=new ArrayList<>();
        Filter filter=new Filter();
        filter.setAccountType(consumerListBean.getAccountType());
        filter.setAccountId(consumerListBean.getAccountId());
        filter.setProfileId(GeneralManager.getProfileId2());
        // The tag is the only difference from initData's filter, and it marks where the next page
        // starts.
        filter.setStarEnd(tag);
        filters.add(filter);

        if(TextUtils.equals(type,QueryRecordPacket.TYPE_VOICE)){
            ServerRequests.queryCallRecords(QueryRecordPacket.P_VOCIE, QueryRecordPacket.TYPE_VOICE, 20, filters, new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean result, Object o) {
                    if(result && o!=null)
                    {
                        ArrayList<ConsumerListBean> list=new ArrayList<>();
                        if(o instanceof DialResponse)
                        {
                            DialResponse response=(DialResponse)o;
                            List<List<ConsumerListBean>> consumerListBeanses=response.getConsumerListBeans();
                            for(int i=0;i<consumerListBeanses.size();i++){
                                List<ConsumerListBean> consumerListBeans=consumerListBeanses.get(i);
                                for(int j=0;j<consumerListBeans.size();j++){
                                    list.add(consumerListBeans.get(j));
                                }
                            }
                        }
                        // An empty page posts the more-fail code, which shows the no-more toast
                        // and stops the footer.
                        if(list!=null&&list.size()>0)
                        {
                            Message msg=new Message();
                            msg.what=HANDLE_GET_MORE_CONSUMER_CALL_LIST;
                            msg.obj=list;
                            mBaseHandler.sendMessage(msg);
                        }else {
                            Message msg=new Message();
                            msg.what=HANDLE_GET_MORE_CONSUMER_FAIL_LIST;
                            mBaseHandler.sendMessage(msg);
                        }
                    }else {
                        mBaseHandler.sendEmptyMessage(HANDLE_GET_MORE_CONSUMER_FAIL_LIST);
                    }
                }
            });
        }else if (TextUtils.equals(type,QueryRecordPacket.TYPE_SMS)){
            ServerRequests.queryCallRecords(QueryRecordPacket.P_SMS, QueryRecordPacket.TYPE_SMS, 20, filters, new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean result, Object o) {
                    if(result && o!=null)
                    {
                        ArrayList<ConsumerListBean> list=new ArrayList<>();
                        if(o instanceof DialResponse)
                        {
                            DialResponse response=(DialResponse)o;
                            List<List<ConsumerListBean>> consumerListBeanses=response.getConsumerListBeans();
                            for(int i=0;i<consumerListBeanses.size();i++){
                                List<ConsumerListBean> consumerListBeans=consumerListBeanses.get(i);
                                for(int j=0;j<consumerListBeans.size();j++){
                                    list.add(consumerListBeans.get(j));
                                }
                            }
                        }
                        if(list!=null&&list.size()>0)
                        {
                            Message msg=new Message();
                            msg.what=HANDLE_GET_MORE_CONSUMER_SMS_LIST;
                            msg.obj=list;
                            mBaseHandler.sendMessage(msg);
                        }else {
                            Message msg=new Message();
                            msg.what=HANDLE_GET_MORE_CONSUMER_FAIL_LIST;
                            mBaseHandler.sendMessage(msg);
                        }
                    }else {
                        mBaseHandler.sendEmptyMessage(HANDLE_GET_MORE_CONSUMER_FAIL_LIST);
                    }
                }
            });
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what){
            case HANDLE_GET_CONSUMER_CALL_LIST:
                tv_empty.setVisibility(View.GONE);
                lvCallList.setVisibility(View.VISIBLE);
                if(msg.obj!=null&&msg.obj instanceof ArrayList){
                    // The first page is appended rather than swapped in, which works because
                    // listDatas starts empty and initData runs once from onCreate.
                    this.listDatas.addAll((Collection<? extends ConsumerListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                }
                break;
            case HANDLE_GET_CONSUMER_SMS_LIST:
                tv_empty.setVisibility(View.GONE);
                lvCallList.setVisibility(View.VISIBLE);
                if(msg.obj!=null&&msg.obj instanceof ArrayList){
                    this.listDatas.addAll((Collection<? extends ConsumerListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                }
                break;
            case HANDLE_GET_CONSUMER_FAIL_LIST:
                tv_empty.setVisibility(View.VISIBLE);
                lvCallList.setVisibility(View.GONE);
                break;
            case HANDLE_GET_MORE_CONSUMER_CALL_LIST:
                if(msg.obj!=null&&msg.obj instanceof ArrayList){
                    // Next-page rows are added after the existing ones, so the last element stays
                    // the cursor for the following onLoadMore.
                    this.listDatas.addAll((Collection<? extends ConsumerListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                }
                // stopLoadMore runs even when msg.obj is not a list, so every paging result ends
                // the footer's loading state.
                lvCallList.stopLoadMore();
                break;
            case HANDLE_GET_MORE_CONSUMER_SMS_LIST:
                if(msg.obj!=null&&msg.obj instanceof ArrayList){
                    this.listDatas.addAll((Collection<? extends ConsumerListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                }
                lvCallList.stopLoadMore();
                break;
            case HANDLE_GET_MORE_CONSUMER_FAIL_LIST:
                // The application context is used for the toast. The list and its visibility are
                // left as they were.
                Toast.makeText(MainApplication.appContext,mContext.getString(R.string.no_more_consumer_list), Toast.LENGTH_LONG).show();
                lvCallList.stopLoadMore();
                break;
        }
    }

    private void initView() {
        showLeftTxtBtn(R.drawable.bg_back_selector);
        adapter=new RecordListAdapter(mContext,listDatas,this,type);
        lvCallList=(XListView)findViewById(R.id.lv_call_list);
        tv_empty=(TextView)findViewById(R.id.tv_empty);
        lvCallList.setPullRefreshEnable(false);
        // Load-more is enabled and this activity is the listener, so scrolling to the footer
        // triggers onLoadMore.
        lvCallList.setPullLoadEnable(true);
        lvCallList.setXListViewListener(this);
        lvCallList.setAdapter(adapter);
        gotoTop=(ImageView)findViewById(R.id.iv_goto_top);
        lvCallList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                Log.i("Blue",((i )+"-------"));
                // i is the first visible position. First visible 51 shows the button, and 50 or
                // less hides it, so the button tracks the scroll position continuously.
                if(i>50){
                    gotoTop.setVisibility(View.VISIBLE);
                }else{
                    gotoTop.setVisibility(View.GONE);
                }
            }
        });
        gotoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button hides at once. The scroll listener keeps re-evaluating visibility as
                // the list moves toward the top.
                lvCallList.smoothScrollToPosition(0);
                gotoTop.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {

    }
    /**
     * 延迟加载
     */
    @Override
    public void onLoadMore() {
        // Waits 1000 ms on mBaseHandler before paging. With an empty list there is no cursor, so
        // loading stops without sending a request.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(listDatas!=null&& listDatas.size()>0){
                    // The last row's tag is the paging cursor. With 40 rows it is taken from index
                    // 39.
                    final ConsumerListBean bean=listDatas.get(listDatas.size()-1);
                    String tag=bean.getTag();
                    loadMoreData(tag);
                }else{
                    lvCallList.stopLoadMore();
                }
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        MainApplication.removeActivity(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed to the left navigation button's handler. Returning false leaves the
            // key event unconsumed by this override.
            HandleLeftNavBtn();
        }
        return false;
    }
    private void showTopBtn(){

    }
}
