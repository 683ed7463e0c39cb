/*
 * Shows a circle's topics filtered by the perfect flag as a paged pull-to-refresh list whose
 * header holds a nested list of pinned ones, loaded through a PerfectTopicPresenter. The presenter
 * calls showTopics and showTopTopics, which update the topics and topTopics fields and post
 * message 1 or 2. handleMessage3 turns those messages into adapter updates. Refresh reloads both
 * lists from page 1, load-more fetches only the next page of normal topics, and showTopics turns
 * pull-to-load off once the last page arrives.
 */
package com.alverio.school.view.circle.circledetail.perfect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alverio.school.R;
import com.alverio.school.view.circle.base.BaseCircleFragment;
import com.alverio.school.view.circle.base.BaseTask;
import com.alverio.school.view.circle.circledetail.TopTopicAdapter;
import com.alverio.school.view.circle.circledetail.TopicListAdapter;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.ArrayList;

/**
 * Lint's ValidFragment check is suppressed because of the one-argument constructor further down.
 */
@SuppressLint("ValidFragment")
public class PerfectTopicFragment extends BaseCircleFragment implements View.OnClickListener, View.OnTouchListener, XListView.OnXListViewListener {

    //普通话题
    private XListView listView;
    private ArrayList<TopicDB> topics = new ArrayList<>();
    private TopicListAdapter topicAdapter;
    /**
     * page is the last page received and totalPages is the server's page count; each showTopics
     * call overwrites both.
     */
    private int page = 1;
    private int totalPages = 1;

    //置顶话题
    private ListView topListView;
    private TopTopicAdapter topTopicAdapter;
    private ArrayList<TopicDB> topTopics = new ArrayList<>();

    private View rootView;
    private String circleId;
    private View topHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // circleId must be read before loadTopics runs, because both requests send it. The
        // arguments are expected to hold it under the key the one-argument constructor uses.
        circleId = getArguments().getString("circleId");
        rootView = inflater.inflate(R.layout.fragment_topic, container, false);
        initViews(rootView);
        loadTopics();
        return rootView;
    }

    @Override
    public BaseTask createTask() {
        // loadTopics and onLoadMore cast getTask() to PerfectTopicPresenter, so the task made here
        // must stay of that type.
        return createPresenter();
    }

    @Override
    protected void handleMessage3(Message msg) {
        super.handleMessage3(msg);
        switch (msg.what) {
            case 1:
                // Stops both pull indicators, then hands the accumulated topics to the list
                // adapter, building one only if none exists.
                listView.stopLoadMore();
                listView.stopRefresh();
                if (topicAdapter != null) {
                    topicAdapter.setTopics(topics);
                } else {
                    topicAdapter = new TopicListAdapter(activity, topics);
                    listView.setAdapter(topicAdapter);
                }
                break;
            case 2:
                // A new adapter is built because TopTopicAdapter copies its list at construction
                // and would not see the refilled topTopics.
                topTopicAdapter = new TopTopicAdapter(activity, topTopics);
                topListView.setAdapter(topTopicAdapter);
                break;
        }
    }

    /**
     * Normal topics are requested at the current page, and pinned topics only at page 1.
     */
    private void loadTopics() {
        ((PerfectTopicPresenter) getTask()).loadTopics(page + "", circleId);
        ((PerfectTopicPresenter) getTask()).loadTopTopics(1 + "", circleId);
    }

    private void initViews(View rootView) {
        listView = (XListView) rootView.findViewById(R.id.list_topic);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        topHeaderView = activity.getLayoutInflater().inflate(R.layout.top_topice_layout, null);
        topListView = (ListView) topHeaderView.findViewById(R.id.list_top_topic_view);
        topTopicAdapter = new TopTopicAdapter(activity, topTopics);
        topListView.setAdapter(topTopicAdapter);
        // The header is added before setAdapter, which is the order older ListView versions
        // require for header views.
        listView.addHeaderView(topHeaderView);

        topicAdapter = new TopicListAdapter(activity, topics);
        listView.setAdapter(topicAdapter);

        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The nested list has no header of its own, so position indexes topTopics
                    // directly.
                    if(topTopics!=null&&topTopics.size()>position){
                        TopicDB topicDB=topTopics.get(position);
                        TopicDetailActivity.startActivity(getActivity(), topicDB.getTopicId());
                    }

                }catch (ArrayIndexOutOfBoundsException e){

                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Positions 0 and 1 are treated as rows ahead of the topics, so position 2
                    // maps to topics index 0 and position 4 to index 2.
                    if(topics!=null&&topics.size()>position-2){
                        TopicDB topicDB=topics.get(position-2);
                        TopicDetailActivity.startActivity(getActivity(), topicDB.getTopicId());
                    }

                }catch (ArrayIndexOutOfBoundsException e){

                }

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    public PerfectTopicPresenter createPresenter() {
        return new PerfectTopicPresenter();
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the next showTopics call clear the list instead of appending
        // to it.
        page = 1;
        loadTopics();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the response arrives, and showTopics then replaces it with the
        // server's page. At page 1 of 2, page 2 is requested; at page 2 of 2, the notice is shown
        // and the indicator stops.
        if (page < totalPages) {
            page += 1;
            ((PerfectTopicPresenter) getTask()).loadTopics(page + "", circleId);
        } else {
            uiHelper.show("没有更多数据了");
            listView.stopLoadMore();
        }
    }

    public PerfectTopicFragment() {
    }

    /**
     * The circle id is kept in the arguments, so the fragment the system recreates has it too.
     */
    public PerfectTopicFragment(String circleId) {
        Bundle args = new Bundle();
        args.putString("circleId", circleId);
        setArguments(args);
    }

    public void showTopics(ArrayList<TopicDB> topics, int currentPage, int totalPage) {
        page = currentPage;
        totalPages = totalPage;
        // Pull-to-load is switched off when the server reports the last page and switched back on
        // for any other page. Page 3 of 3 disables it, and a refresh returning page 1 of 3 enables
        // it again.
        if(page==totalPage){
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        // Page 1 replaces the list and later pages append to it.
        if (page == 1) {
            this.topics.clear();
        }
        this.topics.addAll(topics);
        handler.sendEmptyMessage(1);
    }

    public void showTopTopics(ArrayList<TopicDB> topics, int currentPage, int totalPage) {
        // Pinned topics are replaced, not appended, since loadTopics asks only for page 1 of them.
        this.topTopics.clear();
        this.topTopics.addAll(topics);
        handler.sendEmptyMessage(2);
    }

    public void onLoadFailed() {

    }

    public void reload() {
        // Unlike onRefresh, page is not reset, so the normal request uses whatever page was last
        // received.
        loadTopics();
    }
}
