/*
 * Shows one pager page that lists the profile's circles, with pull-to-refresh and endless paging
 * through Paginate. The fragment asks CircleMinePresenter to reload or loadMore. The presenter
 * answers through showCircles, showEmpty or showLoadError, and each of these clears loadingMore
 * and stops the refresh spinner. Paginate calls isLoading and hasLoadedAllItems to decide when to
 * call onLoadMore. Tapping a row opens CircleHomeActivity for that circle.
 */
package com.alverio.school.view.circle.mine.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alverio.school.R;
import com.alverio.school.view.circle.base.BaseCircleFragment;
import com.alverio.school.view.circle.base.BaseTask;
import com.alverio.school.view.circle.circledetail.CircleHomeActivity;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.db.impl.CircleDBDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.List;

public class CircleMineFragment extends BaseCircleFragment
    implements SwipeRefreshLayout.OnRefreshListener, com.paginate.Paginate.Callbacks {

  private SwipeRefreshLayout refreshLayout;
  private ListView listView;
  private CircleMineAdapter adapter;
  private View emptyView;
  private String profileId;
  /**
   * True from onLoadMore until the next result arrives. showCircles also reads it to decide
   * whether to append to the rows or replace them.
   */
  private boolean loadingMore;
  /**
   * After each showCircles it points at the adapter's own list.
   */
  private List<CircleDB> circles;

  @Override public BaseTask createTask() {
    return createCirclePresenter();
  }

  /**
   * The id is stored under "key_profileId" and read back in onViewCreated, so the fragment must be
   * created through this method.
   */
  public static CircleMineFragment newInstance(String profileId) {

    Bundle args = new Bundle();
    args.putString("key_profileId", profileId);
    CircleMineFragment fragment = new CircleMineFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_mine_cirle, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    refreshLayout.setOnRefreshListener(this);
    listView = (ListView) view.findViewById(R.id.listview);
    emptyView = view.findViewById(R.id.empty_view);
    // Mode 0 hides the join button. A click on any view tagged with a CircleDB opens that circle's
    // home screen.
    adapter = new CircleMineAdapter(getActivity(), null, 0, new View.OnClickListener() {
      @Override public void onClick(View view) {
        Object tag = view.getTag();
        if (tag != null && (tag instanceof CircleDB)) {
          CircleDB circle = (CircleDB) tag;
          CircleHomeActivity.startActivity(getActivity(), circle);
        }
      }
    });
    listView.setAdapter(adapter);

    // Paginate asks for more when the list comes within 2 items of its end. While isLoading is
    // true it shows an extra loading row built from item_loading_more.
    com.paginate.Paginate.with(listView, this).setLoadingTriggerThreshold(2)
        .addLoadingListItem(true)
        .setLoadingListItemCreator(new com.paginate.abslistview.LoadingListItemCreator() {
          @Override public View newView(int currentPage, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_loading_more, parent, false);
          }

          @Override public void bindView(int newPage, View paginateView) {

          }
        })
        .build();

    // reload sets page 1 and starts the first request.
    profileId = getArguments().getString("key_profileId");
    ((CircleMinePresenter) getTask()).reload(profileId);
  }

  public CircleMinePresenter createCirclePresenter() {
    return new CircleMinePresenter();
  }

  /**
   * Replaces the rows on a reload or appends a page during a load more. For example, 10 rows shown
   * plus a page of 10 gives 20. The combined list is saved through CircleDBDaoImp before the
   * adapter gets it. Login and account errors from that save are only printed, and the list is
   * still shown.
   */
  public void showCircles(ArrayList<CircleDB> circles) {
    emptyView.setVisibility(View.GONE);
    listView.setVisibility(View.VISIBLE);
    // A later page is added after the rows already shown.
    if (loadingMore) {
      // The rows already shown are inserted at the front of the new page's list, which changes the
      // list the presenter passed in.
      circles.addAll(0, adapter.getCircles());
    }

    try {
      CircleDBDaoImp.getInstance(activity).updateWithCircleId(circles, null, null);
    } catch (UnloginException e) {
      e.printStackTrace();
    } catch (AccountException e) {
      e.printStackTrace();
    }
    adapter.setCircles(circles);
    this.circles = adapter.getCircles();
    loadingMore = false;
    refreshLayout.setRefreshing(false);
  }

  /**
   * The rows already shown stay as they are; only the loading state and the spinner are reset.
   */
  public void showLoadError() {
    loadingMore = false;
    refreshLayout.setRefreshing(false);
  }

  /**
   * Hides the list but leaves the adapter's rows in place.
   */
  public void showEmpty() {
    loadingMore = false;

    emptyView.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
    refreshLayout.setRefreshing(false);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Sets loadingMore and asks for the next page. loadingMore is cleared only by showCircles,
   * showLoadError or showEmpty.
   */
  @Override public void onLoadMore() {
    loadingMore = true;
    ((CircleMinePresenter) getTask()).loadMore();
  }

  @Override public boolean isLoading() {
    return loadingMore;
  }

  @Override public boolean hasLoadedAllItems() {
    return !((CircleMinePresenter) getTask()).hasMorePages();
  }

  /**
   * Clearing loadingMore first makes the next result replace the rows instead of being appended to
   * them.
   */
  @Override public void onRefresh() {
    loadingMore = false;
    ((CircleMinePresenter) getTask()).reload(profileId);
  }
}
