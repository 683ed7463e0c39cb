/*
 * Shows a paged list of circle topics with pull-to-refresh and load-more, and opens a topic's
 * detail page when a row is tapped. Loading is handed to a DynamicTopicTask by page number, and
 * the task calls back setAllTopicData with the rows and the server's page counters.
 * setAllTopicData fills the shared list and posts a message, so the adapter is updated in
 * handleBaseMessage. The list view must exist before the first load, which is why initView runs
 * before initData.
 */
package com.alverio.school.view.circle.circledetail.dynamic;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.alverio.school.R;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.circleindex.TopicAdapter;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.ArrayList;

public class CircleDynamicActivity extends BaseCircleActivity<DynamicTopicTask> implements View.OnClickListener,View.OnTouchListener, XListView.OnXListViewListener {

    /**
     * Both counters are overwritten from each server response in setAllTopicData; onLoadMore
     * compares them to decide whether another page exists.
     */
    private int currPage = 1;
    private int totalPage = 1;
    private XListView list_dynamic_circle;
    private TopicAdapter topiceLsitAdater;
    /**
     * The adapter is given this same list instance, and every page is added to or cleared from it.
     */
    private ArrayList<TopicDB> list_dynamic_datas = new ArrayList<>();

    //handler标识
    private static final int HANDLER_UPDATE_TOPIC_DATA = 0x001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_dynamic);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.dynamic));
        initView();
        initData();
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case HANDLER_UPDATE_TOPIC_DATA:
                // Both indicators are stopped whatever started the load, since one message serves
                // refresh and load-more alike.
                list_dynamic_circle.stopLoadMore();
                list_dynamic_circle.stopRefresh();
                // initView already creates the adapter, so the else branch only runs if the field
                // is null.
                if(topiceLsitAdater!=null){
                    topiceLsitAdater.setTopics(list_dynamic_datas);
                }else{
                    topiceLsitAdater = new TopicAdapter(mContext, list_dynamic_datas, CircleDynamicActivity.this, 1);
                    list_dynamic_circle.setAdapter(topiceLsitAdater);
                }
                break;
        }
    }

    private void initData() {

        getTask().loadTopics(currPage+"");

    }

    private void initView() {
        list_dynamic_circle = (XListView) findViewById(R.id.list_dynamic_circle);
        list_dynamic_circle.setPullRefreshEnable(true);
        list_dynamic_circle.setPullLoadEnable(true);
        list_dynamic_circle.setXListViewListener(this);
        topiceLsitAdater = new TopicAdapter(mContext, list_dynamic_datas, CircleDynamicActivity.this, 1);
        list_dynamic_circle.setAdapter(topiceLsitAdater);

        list_dynamic_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions count header rows, so with one header row position 1 maps to index 0;
                // taps on headers or the footer fall outside the list and are ignored.
                int index = position - list_dynamic_circle.getHeaderViewsCount();
                if (index < 0 || index >= list_dynamic_datas.size()) {
                    return;
                }
                TopicDB tdb = list_dynamic_datas.get(index);
                TopicDetailActivity.startActivity(mContext,tdb.getTopicId());
            }
        });
    }
    @Override
    public DynamicTopicTask createTask() {
        return new DynamicTopicTask();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes setAllTopicData clear the list, so a refresh replaces the
        // rows instead of appending to them.
        currPage = 1;
        getTask().loadTopics(currPage+"");
    }

    @Override
    public void onLoadMore() {
        // With currPage 2 and totalPage 3, page "3" is requested and currPage becomes 3 at once,
        // before the response sets it again.
        if(currPage<totalPage){
            getTask().loadTopics((++currPage)+"");
        }else{
            mToast.show("没有更多数据了");
            list_dynamic_circle.stopLoadMore();
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down runs the left title button's action; auto-repeats from holding
        // the key are skipped.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Page 1 replaces the rows and any later page appends to them, so page 2 of 3 lands after page
     * 1's rows.
     */
    public void setAllTopicData(ArrayList<TopicDB> list,int currPage,int totalPage) {
        this.currPage = currPage;
        this.totalPage = totalPage;
        if(currPage==1){
            list_dynamic_datas.clear();
        }
        list_dynamic_datas.addAll(list);
        mBaseHandler.sendEmptyMessage(HANDLER_UPDATE_TOPIC_DATA);
    }

    public void showError() {

    }
}
