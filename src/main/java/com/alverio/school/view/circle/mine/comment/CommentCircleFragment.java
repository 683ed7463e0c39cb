/*
 * Hosts the comment list with pull-to-refresh and endless scrolling, and drives a
 * CommentCirclePresenter that fetches the pages. On view creation it wires a SwipeRefreshLayout, a
 * linear RecyclerView with CommentCircleAdapter and a Paginate helper, then hands the profile id
 * to the presenter, which issues the first request. The presenter calls back showCommentPage or
 * showLoadError. The loading flag is set by onRefresh and onLoadMore and cleared by those
 * callbacks, and it tells Paginate whether a request is in flight. hasLoadedAllItems asks the
 * presenter whether the last page was reached.
 */
package com.alverio.school.view.circle.mine.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.view.circle.base.BaseCircleFragment;
import com.alverio.school.view.circle.base.BaseTask;
import com.torvodex.common.httpmodule.entity.response.circle.MineComment;
import com.torvodex.common.httpmodule.entity.response.circle.MineCommentPage;
import com.torvodex.common.httpmodule.entity.response.circle.PageVo;

import java.util.List;

public class CommentCircleFragment extends BaseCircleFragment implements
        SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommentCircleAdapter adapter;
    private boolean loading;
    private Paginate paginate;

    @Override
    public BaseTask createTask() {
        // The base fragment gets its task here; getTask() is cast back to CommentCirclePresenter
        // throughout, so createPresenter must keep returning that type.
        return createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_cirle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommentCircleAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Paginate calls onLoadMore when the list scrolls to within two items of its end, and adds
        // a loading row built from item_loading_more while a load runs.
        paginate = Paginate.with(recyclerView, this).setLoadingTriggerThreshold(
                2).setLoadingListItemCreator(new LoadingListItemCreator() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more,
                        parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            // The loading row is a static layout, so there is nothing to bind.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            }
        }).addLoadingListItem(true).build();
        // After this, the profile id is passed to the presenter, whose setUserId issues the first
        // page request.
        paginate.setHasMoreDataToLoad(false);
        ((CommentCirclePresenter) getTask()).setUserId(GeneralManager.getProfileId2());
    }


    /**
     * Handles each page the presenter delivers. A response without page info is treated like a
     * failure. Page 1 replaces the rows, as after a refresh, and any other page is appended: with
     * ten items per page, page 3 after pages 1 and 2 gives 30 rows.
     */
    public void showCommentPage(MineCommentPage mineCommentPage) {
        paginate.setHasMoreDataToLoad(false);
        PageVo pageVo = mineCommentPage.getPageVo();
        if (pageVo == null) {
            showLoadError();
            return;
        }
        refreshLayout.setRefreshing(false);
        if (pageVo.getCurrPage() == 1) {
            List<MineComment> comments = mineCommentPage.getData();
            adapter.setComments(comments);
        } else {
            adapter.addComments(mineCommentPage.getData());
        }
        // Cleared only after the adapter is updated, so Paginate asks for the next page only once
        // the new rows are in place.
        loading = false;
    }

    /**
     * Clears the loading flag and stops the refresh spinner so the user can pull to refresh again.
     */
    public void showLoadError() {
        loading = false;
        paginate.setHasMoreDataToLoad(false);
        refreshLayout.setRefreshing(false);
    }

    @NonNull
    public CommentCirclePresenter createPresenter() {
        return new CommentCirclePresenter();
    }


    @Override
    public void onRefresh() {
        // Marks loading so Paginate does not start a next-page load during the refresh; setting
        // the profile id again makes the presenter call request once more.
        loading = true;
        ((CommentCirclePresenter) getTask()).setUserId(GeneralManager.getProfileId2());
    }

    @Override
    public void onLoadMore() {
        // The presenter asks for the page after the last one it received.
        this.loading = true;
        ((CommentCirclePresenter) getTask()).loadNextPage();
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // True until a first page arrives, because the presenter has no page info before that.
        return ((CommentCirclePresenter) getTask()).isLastPage();
    }
}
