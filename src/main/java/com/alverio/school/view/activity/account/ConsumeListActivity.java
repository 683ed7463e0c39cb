/*
 * Shows a summary list of voice-call or SMS records, fetched with one query that covers the user's
 * private account plus every organization whose type is neither 1 nor 2. onCreate sets up the base
 * views, reads the "type" extra, builds the list and adapter, and then sends the query. The server
 * callback flattens the nested response into one list and posts it as a message to mBaseHandler.
 * handleBaseMessage then refills the shared list or shows the empty view. Tapping a row's
 * search-more button opens ConsumeMoreListActivity for that row's account with the same type.
 */
package com.alverio.school.view.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.CallListAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.ConsumerListBean;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.Filter;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.response.DialResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConsumeListActivity extends BaseActivity implements View.OnClickListener {
    private XListView lvCallList;
    private CallListAdapter adapter;
    /**
     * The adapter is given this same list instance, so results are cleared and added in place
     * rather than assigned, and notifyDataSetChanged makes the view reread it.
     */
    private ArrayList<ConsumerListBean> listDatas = new ArrayList<ConsumerListBean>();
    /**
     * Message codes posted by the query callbacks. Codes 1 and 2 are handled identically; code 3
     * hides the list and shows tv_empty.
     */
    private final static int HANDLE_GET_CONSUMER_CALL_LIST = 1;
    private final static int HANDLE_GET_CONSUMER_SMS_LIST = 2;
    private final static int HANDLE_GET_CONSUMER_FAIL_LIST = 3;
    /**
     * Copied from the "type" extra. If it matches neither TYPE_VOICE nor TYPE_SMS, no title is set
     * and initData sends no query.
     */
    private String type;
    private TextView tv_empty;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list);
        MainApplication.addActivity(this);
        StatusBarUtil.setDefaultStatusBarColor(this);
        mContext=this;
        // initIntent writes to titleText, so it runs after initBaseView. initView must run before
        // initData because the handler cases touch adapter, tv_empty and lvCallList, and the
        // adapter also takes type.
        initBaseView();
        initIntent();
        initView();
        initData();
    }

    private void initIntent(){
        this.type=getIntent().getStringExtra("type");
        if(TextUtils.equals(type,QueryRecordPacket.TYPE_VOICE)){
            titleText.setText(R.string.call_list);
        }else if (TextUtils.equals(type,QueryRecordPacket.TYPE_SMS)){
            titleText.setText(R.string.sms_list);
        }
    }

    /**
     * Builds one "private" filter plus one "org" filter per qualifying organization, then sends a
     * single query whose type and protocol constant follow the type extra.
     */
    private void initData() {
        List<Filter> filters=new ArrayList<>();
        Filter filterSelf=new Filter();
        filterSelf.setAccountType("private");
        // Account and profile ids are set only when the user JID is non-blank; both are filled
        // from getProfileId2, not from the JID.
        if(!AppUtil.isBlank(GeneralManager.getUserJid2())){
            filterSelf.setAccountId(GeneralManager.getProfileId2());
            filterSelf.setProfileId(GeneralManager.getProfileId2());
        }
        // Empty start/end marker for this summary query. ConsumeMoreListActivity puts a row's tag
        // in this field when it pages.
        filterSelf.setStarEnd("");
        filters.add(filterSelf);

        /**组装orgid  */
        if(MainApplication.orgInfos!=null && MainApplication.orgInfos.size()>0){
            for (OrgInfo orgInfo : MainApplication.orgInfos) {
                // Organizations of type 1 or 2 are skipped. For example, organizations typed 1, 3
                // and 4 give three filters in total: private, then 3, then 4.
                if(orgInfo.getType()!=1  && orgInfo.getType()!=2){
                    Filter filterOrg=new Filter();
                    filterOrg.setAccountType("org");
                    // The org id is turned into text by string concatenation before the blank
                    // check and assignment.
                    if(!AppUtil.isBlank(""+orgInfo.getOrgId())){
                        filterOrg.setAccountId(""+orgInfo.getOrgId());
                    }
                    filterOrg.setProfileId(GeneralManager.getProfileId2());
                    filterOrg.setStarEnd("");
                    filters.add(filterOrg);
                }
            }
        }

        if(TextUtils.equals(type,QueryRecordPacket.TYPE_VOICE)){
            // Passes 3 where ConsumeMoreListActivity passes 20 for the same argument.
            ServerRequests.queryCallRecords(QueryRecordPacket.P_VOCIE, QueryRecordPacket.TYPE_VOICE, 3, filters, new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean result, Object o) {
                    // When result is false or o is null, no message is posted, so the list and
                    // empty view keep their layout state.
                    if(result && o!=null)
                    {
                        ArrayList<ConsumerListBean> list=new ArrayList<>();
                        if(o instanceof DialResponse)
                        {
                            DialResponse response=(DialResponse)o;
                            // The response holds a list of lists. The loops concatenate them in
                            // order, so [[a,b],[c]] becomes [a,b,c].
                            List<List<ConsumerListBean>> consumerListBeanses=response.getConsumerListBeans();
                            for(int i=0;i<consumerListBeanses.size();i++){
                                List<ConsumerListBean> consumerListBeans=consumerListBeanses.get(i);
                                for(int j=0;j<consumerListBeans.size();j++){
                                    list.add(consumerListBeans.get(j));
                                }
                            }
                        }
                        // list is never null at this point, so only the empty case matters. An
                        // empty list, including a response that is not a DialResponse, posts the
                        // fail code.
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
            ServerRequests.queryCallRecords(QueryRecordPacket.P_SMS, QueryRecordPacket.TYPE_SMS, 3, filters, new ServerRequests.ResultCallback() {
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

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what){
            case HANDLE_GET_CONSUMER_CALL_LIST:
                tv_empty.setVisibility(View.GONE);
                lvCallList.setVisibility(View.VISIBLE);
                // The old rows are discarded before the new ones are added, so each result
                // replaces the whole list. dataRefresh runs on the filled list before the adapter
                // is notified.
                if(msg.obj!=null&&msg.obj instanceof ArrayList){
                    this.listDatas.clear();
                    this.listDatas.addAll((Collection<? extends ConsumerListBean>) msg.obj);
                    ConsumerListBean.dataRefresh(listDatas);
                    adapter.notifyDataSetChanged();
                }
                break;
            case HANDLE_GET_CONSUMER_SMS_LIST:
                tv_empty.setVisibility(View.GONE);
                lvCallList.setVisibility(View.VISIBLE);
                if(msg.obj!=null&&msg.obj instanceof ArrayList){
                    this.listDatas.clear();
                    this.listDatas.addAll((Collection<? extends ConsumerListBean>) msg.obj);
                    ConsumerListBean.dataRefresh(listDatas);
                    adapter.notifyDataSetChanged();
                }
                break;
            case HANDLE_GET_CONSUMER_FAIL_LIST:
                tv_empty.setVisibility(View.VISIBLE);
                lvCallList.setVisibility(View.GONE);
                break;
        }
    }

    private void initView() {
        showLeftTxtBtn(R.drawable.bg_back_selector);
        // The activity is passed to the adapter as its click listener. onClick expects
        // btn_search_more views tagged with their ConsumerListBean.
        adapter=new CallListAdapter(mContext,listDatas,this,type);
        lvCallList=(XListView)findViewById(R.id.lv_call);
        tv_empty=(TextView)findViewById(R.id.tv_empty);
        // Both pull-to-refresh and load-more are disabled, so this screen shows only the result of
        // the single initData query.
        lvCallList.setPullRefreshEnable(false);
        lvCallList.setPullLoadEnable(false);
        lvCallList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btn_search_more)
        {
            // A button without a tag gives null and is ignored.
            ConsumerListBean consumerListBean=(ConsumerListBean) view.getTag();
            if(consumerListBean!=null){
                Intent intent = new Intent();
                intent.setClass(mContext, ConsumeMoreListActivity.class);
                // The bean is sent as a serializable extra. ConsumeMoreListActivity reads it back
                // with getSerializableExtra under the same key.
                intent.putExtra("consumerListBean",consumerListBean);
                intent.putExtra("type",type);
                startActivity(intent);
                // The cast holds because mContext was set to this activity in onCreate.
                AppUtil.transitionSlide((Activity) mContext);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so MainApplication's registry drops this instance.
        MainApplication.removeActivity(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to the same handler as the left navigation button. Returning false leaves
        // every key, back included, unconsumed by this override.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HandleLeftNavBtn();
        }
        return false;
    }
}
