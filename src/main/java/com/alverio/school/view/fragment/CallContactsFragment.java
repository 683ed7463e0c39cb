/*
 * Shows the phone contacts as a lettered list that the user picks members from. initData gets the
 * contact DAOs and sync manager, and loadContacts then queries contacts on an executor thread,
 * fills in their relations and builds a sorted SelectMember list. refreshList posts message 1 to
 * the main-thread handler, which hands that list to the adapter. Row taps go to the host activity
 * as selections. Side-index letters jump through scrollToIndex and scrollToItem, and
 * ContactsScrollListener finishes jumps to rows that start below the screen.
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
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.listener.OnSelectChangedListener;
import com.alverio.school.listener.OnViewItemClickListener;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.video.CallContactsAdapter;
import com.alverio.school.view.view.SideIndexBar;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactRelationDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallContactsFragment extends CallBaseFragment {
    private View rootView;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    private CallContactsAdapter adapter;

    private SideIndexBar sideIndexBar;
    private TextView letterTextView;

    /**
     * The host activity, cast in onAttach; each row tap is passed to it.
     */
    private OnSelectChangedListener<SelectMember> selectListener;

    /**
     * Sorted list given to the adapter; built from contacts on the executor thread and read by the
     * handler on the main thread.
     */
    public List<SelectMember> members = new ArrayList<SelectMember>();
    public List<PhoneContact> contacts = new ArrayList<PhoneContact>();
    PhoneContactDaoImp contactDao;
    PhoneContactRelationDaoImp relationDao;
    HistoryDataManager syncManager;
    /**
     * Becomes true only after a load that produced at least one contact.
     */
    private boolean loaded = false; //用于判断通讯录是否已经获取过信息
    /**
     * Set when the target row lay below the visible window, so scrollToPosition only brought it to
     * the bottom; the scroll listener clears it once it has aligned the row.
     */
    private boolean pendingScroll = false;
    private int targetPosition = 0;
    /**
     * Selects which listener callback finishes a pending jump: onScrollStateChanged with
     * smoothScrollBy when true, onScrolled with scrollBy when false.
     */
    private boolean smoothScroll = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_contacts, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnSelectChangedListener, or this cast throws ClassCastException.
        selectListener = (OnSelectChangedListener<SelectMember>) getActivity();
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_contacts);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new CallContactsAdapter(activity);
        adapter.setListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                SelectMember member = adapter.getMember(position);
                selectListener.onSelectChanged(member);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ContactsScrollListener());

        sideIndexBar = (SideIndexBar) rootView.findViewById(R.id.side_index_bar);
        letterTextView = (TextView) rootView.findViewById(R.id.tv_show_letter);
        sideIndexBar.setTextView(letterTextView);
        //Letter 变化选中
        sideIndexBar.setOnLetterChangedListener(new SideIndexBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The adapter maps the letter to a row position, and scrollToIndex drops any
                // position outside the list.
                int index = adapter.findPositionForLetter(letter);
                scrollToIndex(index);
            }
        });
    }

    /***
     * RecyclerView使用Scroller进行滚动
     */
    private void scrollToIndex(int position) {
        // Any index outside 0 to itemCount-1 is ignored, so no scroll happens.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        targetPosition = position;
        //停止（取消）掉所有滚动条目的操作
        recyclerView.stopScroll();
        scrollToItem(position);
    }

    private void scrollToItem(int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();

        // Target at or above the first visible row: scrollToPosition brings it in at the top.
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // getChildAt counts on-screen children, so position minus firstItem is the child
            // index. Example: first visible 3, target 5 gives child 2; if its top is 240 px,
            // scrollBy(0, 240) puts it at the top.
            View v = recyclerView.getChildAt(position - firstItem);
            int top = v.getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // Target below the window: scrollToPosition only makes it visible at the bottom, so
            // pendingScroll asks the listener to move it to the top after this scroll is reported.
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    private void initData() {
        // If the DAOs or the manager throw for a missing login or account, refreshList runs with
        // contacts empty, which hides the list, and no load starts.
        try {
            contactDao = PhoneContactDaoImp.getInstance(activity);
            relationDao = PhoneContactRelationDaoImp.getInstance(activity);
            syncManager = HistoryDataManager.getInstance(activity);

        } catch (UnloginException e) {
            e.printStackTrace();
            refreshList();
            return;
        } catch (AccountException e) {
            e.printStackTrace();
            refreshList();
            return;
        }
        loadContacts(false);
    }

    /***
     * 获取通讯录联系人
     */
    private void loadContacts(final boolean force) {
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void run() {
                // Re-querying is skipped when contacts already exist unless force is set;
                // refreshList still runs in both cases.
                if (contacts.size() == 0 || force) {
                    List<PhoneContact> useContacts = null;
                    try {
                        // A failed query leaves useContacts null, so the existing contacts are
                        // kept.
                        useContacts = contactDao.getAllPhoneContactByContactId();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (useContacts != null && useContacts.size() > 0) {
                        // Relations are filled in before the contacts are published to the list.
                        syncManager.fillPhoneContactRelations(useContacts);
                        contacts.clear();
                        contacts.addAll(useContacts);
                    }
                    for (PhoneContact p : contacts) {
                        SelectMember member = new SelectMember(p);
                        members.add(member);
                    }
                    Collections.sort(members);
                    if (contacts.size() > 0) {
                        loaded = true;
                    }
                }
                // Views may only be touched on the main thread, so the update is posted to the
                // handler.
                refreshList();
                super.run();
            }
        };
        ThreadUtil.executor.execute(task);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; message 1 is the only one it
     * handles.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // With no contacts the list is hidden and the adapter is left unchanged.
                if (contacts.size() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                adapter.updateMembers(members);
            }
        }

    };

    private void refreshList() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    class ContactsScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE && smoothScroll) {
                pendingScroll = false;
                int top = 0;
                // Turns the target's adapter position into an on-screen child index, which is
                // valid only while it falls within 0 to childCount-1.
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
                // The first onScrolled after scrollToPosition: if the target is now among the
                // children, scrolling by its top moves it to the top; if not, the flag is still
                // cleared and no correction is made.
                int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < recyclerView.getChildCount()) {
                    top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }
}
