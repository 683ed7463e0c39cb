/*
 * Shows the user's friends as a lettered, animated list to pick call members from. loadFriends
 * runs queryFriends on an executor thread, which reloads friends from HistoryDataManager and
 * rebuilds the sorted SelectMember list through buildMembers. refreshList then posts message 1 to
 * the main-thread handler. The handler sends a presence request for every member's jid and passes
 * the list to the adapter. Row taps go to the host activity, and side-index letters jump through
 * scrollToIndex and scrollToItem, with FriendScrollListener aligning targets that start below the
 * screen.
 */
package com.alverio.school.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.listener.OnSelectChangedListener;
import com.alverio.school.listener.OnViewItemClickListener;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.video.CallFriendsAdapter;
import com.alverio.school.view.view.CallItemAnimator;
import com.alverio.school.view.view.SideIndexBar;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallFriendFragment extends CallBaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private CallFriendsAdapter adapter;

    private TextView letterTextView;
    private SideIndexBar sideIndexBar;

    private RelativeLayout dataLayout; //展示好友数据
    private RelativeLayout loadingLayout; //展示loading

    /**
     * The host activity, cast in onAttach; each row tap is passed to it as a selection.
     */
    private OnSelectChangedListener<SelectMember> selectListener;

    /**
     * Set when scrollToPosition only brought the target to the bottom of the screen; the scroll
     * listener clears it after aligning the target.
     */
    private boolean pendingScroll = false;
    private int targetPosition = 0;
    /**
     * Chooses the finishing callback for a pending jump: onScrollStateChanged with smoothScrollBy
     * when true, onScrolled with scrollBy when false.
     */
    private boolean smoothScroll = false;

    /**
     * friends holds the raw rows and members the sorted wrappers built from them; both are written
     * on the executor thread and read by the handler on the main thread.
     */
    public List<FriendBean> friends = new ArrayList<>();
    public List<SelectMember> members = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_friend, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadFriends();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnSelectChangedListener, or this cast throws ClassCastException.
        selectListener = (OnSelectChangedListener<SelectMember>) getActivity();
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friends);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new CallFriendsAdapter(activity);
        adapter.setListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                SelectMember member = adapter.getMember(position);
                selectListener.onSelectChanged(member);
            }
        });
        //自定义Item的添加动画
        recyclerView.setItemAnimator(new CallItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new FriendScrollListener());

        sideIndexBar = (SideIndexBar) rootView.findViewById(R.id.side_index_bar);
        letterTextView = (TextView) rootView.findViewById(R.id.tv_show_letter);
        sideIndexBar.setTextView(letterTextView);
        //Letter 变化选中
        sideIndexBar.setOnLetterChangedListener(new SideIndexBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The adapter maps the letter to a row position; scrollToIndex ignores positions
                // outside the list.
                int index = adapter.findPositionByLetter(letter);
                scrollToIndex(index);
            }
        });

        dataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_showdata);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
    }

    /***
     * RecyclerView使用Scroller进行滚动
     */
    private void scrollToIndex(int position) {
        // Any index outside 0 to itemCount-1 is ignored.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }

        targetPosition = position;
        //停止（取消）掉所有滚动条目的操作
        recyclerView.stopScroll();
        scrollToItem(position);
    }

    /***
     * 不确保scrollBy 这个方法传进来的参数不为0
     * 因为是相对于那个点来计算偏移量的，而你之前滑动到了不是统一的位置，所以会不一样，
     */
    private void scrollToItem(int position) {
        // Example with visible rows 3 to 9: target 2 uses scrollToPosition; target 5 scrolls by
        // child 2's top; target 12 uses scrollToPosition and leaves the final alignment pending.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();

        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            //getChildAt 内的参数指代的是第几个在屏幕上展示的item
            View v = recyclerView.getChildAt(position - firstItem);
            int top = v.getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
            // The target is now only at the bottom, so the listener moves it to the top when this
            // scroll is reported.
            pendingScroll = true;
        }
    }


    /***
     * 加载好友列表
     */
    private void loadFriends() {
        // Runs off the main thread; refreshList is called even after an exception, so the list is
        // still shown, possibly empty.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    queryFriends();
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
                refreshList();
            }
        };
        ThreadUtil.executor.execute(task);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; message 1 is the only one
     * handled.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.requestLayout();
                // Every member is built from a FriendBean in buildMembers, so getFriendBean is set
                // for each one.
                ArrayList<String> availableJids = new ArrayList<String>();
                for (int i = 0; i < members.size(); i++) {
                    availableJids.add(members.get(i).getFriendBean().getJid());
                }
                // Presence is requested for all listed jids, and the result is ignored.
                ServerRequests.sendPresence(new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {

                    }
                }, availableJids);
                adapter.setMembers(members);
            }
        }

    };

    private void refreshList() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * 获取到所有好友的列表
     **/
    public void queryFriends() throws UnloginException, AccountException {
        // Cleared before reloading so repeated loads replace the list instead of appending to it.
        if (friends != null)
            friends.clear();
        try {
            // Any exception from the manager is logged here, leaving friends empty, and
            // buildMembers then leaves members empty too.
            friends.addAll(HistoryDataManager.getInstance(MainApplication.getContext()).getSortedFriends());
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildMembers(null);
    }

    /**
     * Rebuilds members with one member per friend and sorts it. The argument is not read.
     */
    public void buildMembers(List<FriendBean> auginents) {
        // Cleared first so each call replaces the members instead of adding to them.
        members.clear();
        for (FriendBean f : friends) {
            SelectMember member = new SelectMember(f);
            members.add(member);
        }
        Collections.sort(members);
    }

    class FriendScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE && smoothScroll) {
                pendingScroll = false;
                int top = 0;
                // Converts the target's adapter position into an on-screen child index;
                // out-of-range values skip the correction.
                int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < recyclerView.getChildCount()) {
                    top = recyclerView.getChildAt(n).getTop();
                    recyclerView.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            if (pendingScroll && !smoothScroll) {
                pendingScroll = false;
                int top = 0;
                // The first onScrolled after scrollToPosition: scrolling by the target's top moves
                // it to the top, and the flag is cleared even when the target is not yet a child.
                int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < recyclerView.getChildCount()) {
                    top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }
}
