/*
 * Shows a pull-to-refresh list of topics that loads more pages as the user scrolls, and lets the
 * user delete a topic after confirming in a bottom dialog. onViewCreated wires the views, builds
 * the paginator and starts the first refresh on the presenter that createTask supplies. The
 * presenter reports back through showTopicPage, onLoadFailed and onDeleteSuccess. The loading flag
 * is shared by the paging callbacks and these result callbacks. It is set when a load starts and
 * cleared when a page or a failure arrives, so the paginator does not ask for another page while
 * one is in flight.
 */
package com.alverio.school.view.circle.mine.hottopic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alverio.school.R;
import com.alverio.school.view.circle.base.BaseCircleFragment;
import com.alverio.school.view.circle.base.BaseTask;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicPage;

import java.util.List;

/**
 * 精华帖
 */
public class HotTopicFragment extends BaseCircleFragment
        implements SwipeRefreshLayout.OnRefreshListener, com.paginate.Paginate.Callbacks {

    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private TopicAdapter adapter;
    private com.paginate.Paginate paginator;

    /**
     * True from the moment onLoadMore or onRefresh asks for data until showTopicPage or
     * onLoadFailed runs; the paginator reads it through isLoading.
     */
    private boolean loading = false;

    /**
     * Every getTask() cast in this class to HotTopicPresenter depends on the task being the
     * presenter made here.
     */
    @Override public BaseTask createTask() {

        return createPresenter();
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_hot_cirle, container, false);
    }

    public HotTopicPresenter createPresenter() {

        return new HotTopicPresenter();
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new TopicAdapter(getActivity(), null);
        // The listener gets the row position and topic id. Only the id is used: the presenter
        // deletes it once the dialog's confirm text is tapped.
        adapter.setOnDeleteListener(new rx.functions.Action2<Integer, String>() {

            @Override public void call(final Integer integer, final String topicId) {
                QuitCircleDialog.show(getActivity(), new DialogInterface.OnClickListener() {
                    @Override public void onClick(final DialogInterface dialog, final int which) {

                        ((HotTopicPresenter) getTask()).deleteTopic2(topicId);
                    }
                });
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                List<Topic> topicList = adapter.getTopics();

                // Clicks on an empty list are ignored; otherwise the click position indexes the
                // adapter's live list directly.
                if (topicList != null && topicList.size() > 0) {
                    Topic topic = topicList.get(position);
                    TopicDetailActivity.startActivity(getActivity(), topic.getTopicId());
                }
            }
        });
        swipeRefresh.setOnRefreshListener(this);
        // With threshold 2, the paginator calls onLoadMore when the list scrolls to within 2 items
        // of its end, unless isLoading or hasLoadedAllItems returns true. A loading row is shown
        // at the bottom while more is expected.
        paginator =
                com.paginate.Paginate.with(listView, this)
                        .setLoadingTriggerThreshold(2)
                        .setLoadingListItemCreator(new com.paginate.abslistview.LoadingListItemCreator() {
                            @Override public View newView(int page, ViewGroup parent) {
                                LayoutInflater layoutInflater =
                                        LayoutInflater.from(parent.getContext());
                                View loadingMoreView =
                                        layoutInflater.inflate(R.layout.item_loading_more, parent,
                                                false);
                                return loadingMoreView;
                            }

                            // Nothing to bind, because the loading row layout is static.
                            @Override public void bindView(int page, View rootView) {
                            }
                        })
                        .addLoadingListItem(true)
                        .build();

        ((HotTopicPresenter) getTask()).refresh();
    }

    // paging callback: load the next page
    @Override public void onLoadMore() {

        // Set before the request so repeated scroll triggers are blocked until the page arrives.
        loading = true;
        ((HotTopicPresenter) getTask()).loadNextPage();
    }

    // paging callback: whether a page is being loaded
    @Override public boolean isLoading() {

        return loading;
    }

    // paging callback: whether all pages have been loaded
    @Override public boolean hasLoadedAllItems() {

        // Also true before the first page has arrived, because the presenter has no page state
        // yet, so paging stays off until the first result.
        return ((HotTopicPresenter) getTask()).isLastPage();
    }

    @Override public void onRefresh() {

        // The presenter's refresh clears its page state and restarts the page stream from page 1.
        loading = true;
        ((HotTopicPresenter) getTask()).refresh();
    }

    public void showTopicPage(TopicPage topicPage) {

        // A result for page 1 replaces the list, which covers the first load and every
        // pull-to-refresh. For example, currPage 1 replaces and currPage 2 appends.
        if (topicPage.getPagVo().getCurrPage() == 1) {
            adapter.replaceTopics(topicPage.getData());
        } else {
            adapter.appendTopics(topicPage.getData());
        }

        loading = false;
        // Stops the pull-to-refresh spinner whether the load came from a swipe or from paging.
        swipeRefresh.setRefreshing(false);
    }

    public void onLoadFailed() {
        loading = false;
        swipeRefresh.setRefreshing(false);
    }

    public void onDeleteSuccess(String topicId) {
        // Guards against a delete result arriving before onViewCreated has created the adapter.
        if (adapter == null) {
            return;
        }
        uiHelper.showToast(getResources().getString(R.string.delete_topic_success));
        adapter.removeTopic(topicId);
    }

    public void onDeleteError(String topicId, Throwable throwable) {

    }
}
