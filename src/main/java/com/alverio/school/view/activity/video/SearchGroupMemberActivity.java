/*
 * Lets the user search a list of group members passed in through the intent and pick or unpick
 * them. Picked members appear in a horizontal strip above a confirm button that shows how many are
 * picked. Each text change either clears the results or starts a filter pass on a background
 * executor. That pass writes its matches into a locked buffer and posts a handler message. On the
 * UI thread, handleBaseMessage copies the buffer into the adapter's list and updates the views.
 * Checked state is mirrored into the static ContactListFragment.contactBeans list whenever a
 * member is picked or removed.
 */
package com.alverio.school.view.activity.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.listener.OnViewItemClickListener;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.video.MoreContactsAdapter;
import com.alverio.school.view.adapter.video.SelectedContactAdapter;
import com.alverio.school.view.fragment.ContactListFragment;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupMemberActivity extends BaseActivity
{

    /**
     * Message code posted by both the blank-text path and filterRunnable. It asks the UI thread to
     * copy tmpSearchBeans into searchBeans.
     */
    private static final int HANDLE_MSG_REFRESH_DATA = 0x01;
    private RelativeLayout rlSearch;
    private TextView tvCancel;
    private EditText etSearch;
    private RecyclerView rvSearch;
    private TextView tvEmpty;
    private MoreContactsAdapter mSearchAdapter;
    boolean searchFlag = false;
    private RecyclerView rvSelected;
    private SelectedContactAdapter mSelectAdapter;
    /**
     * Picked members in the order they were picked, shared by reference with both adapters. It is
     * changed in place, so each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<SelectContactBean> selectContact = new ArrayList<>();
    private Button btnOk;
    private String searchKeyWord;
    /**
     * Rows bound to the search adapter. They are only rewritten in handleBaseMessage, on the main
     * looper.
     */
    private ArrayList<SelectContactBean> searchBeans = new ArrayList<>();
    /**
     * Hand-off buffer between the worker and the UI thread. It is read and written only under its
     * own monitor.
     */
    private ArrayList<SelectContactBean> tmpSearchBeans = new ArrayList<>();
    /**
     * Full member list from the "members" extra; every filter pass scans it.
     */
    private ArrayList<SelectContactBean> allMembers = new ArrayList<>();
    private Handler mHandler;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search_group);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // Both extras are read as serialized lists. A missing or empty extra leaves the matching
        // field empty, so the search finds nothing or the confirm button starts disabled.
        List<SelectContactBean> members = (List<SelectContactBean>) getIntent().getSerializableExtra("members");
        List<SelectContactBean> selects = (List<SelectContactBean>) getIntent().getSerializableExtra("selectMembers");
        if (members != null && members.size() > 0)
        {
            allMembers.addAll(members);
        }
        if (selects != null && selects.size() > 0)
        {
            selectContact.addAll(selects);
        }
        // Created in onCreate on the main thread, so messages sent from the executor are handled
        // on the UI thread.
        mHandler = new Handler()
        {
            @Override public void handleMessage(Message msg)
            {
                handleBaseMessage(msg);
            }
        };
        initView();
    }

    private void initView()
    {

        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        rlSearch.setVisibility(View.VISIBLE);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        etSearch = (EditText) findViewById(R.id.et_search_content);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search_result);
        rvSearch.setLayoutManager(new LinearLayoutManager(mContext));
        rvSearch.setHasFixedSize(true);
        // disable nested scrolling
        rvSearch.setNestedScrollingEnabled(false);
        rvSearch.setFocusable(false);
        // Gets the same searchBeans and selectContact instances, not copies. The keyword is still
        // null here and is set later through setKeyword on each refresh.
        mSearchAdapter = new MoreContactsAdapter(mContext, searchKeyWord, searchBeans, selectContact);
        mSearchAdapter.setListener(new OnViewItemClickListener()
        {
            @Override public void onItemClick(View view, int position)
            {
                LogUtils.logInfo("blue", "" + position);
                // position indexes searchBeans, the adapter's own list. selectContact then adds or
                // removes the bean according to its current checked flag.
                onContactSelected(searchBeans.get(position));
            }
        });
        rvSearch.setAdapter(mSearchAdapter);

        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                finish();
                AppUtil.refreshPersonNames(SearchGroupMemberActivity.this.mContext);
            }
        });

        btnOk = (Button) findViewById(R.id.btn_ok);
        // The label carries the count of preselected members, for example 2 preselected gives a
        // count of 2 in the label; with none, the button is disabled.
        if (selectContact.size() > 0)
        {
            btnOk.setEnabled(true);
            btnOk.setText(String.format("确认(%1$d)", selectContact.size()));
        }
        else
        {
            btnOk.setEnabled(false);
            btnOk.setText(getText(R.string.confirm1));
        }
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {

            }
        });

        rvSelected = (RecyclerView) findViewById(R.id.rv_selected_contacts);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelected.setLayoutManager(mLayoutManager);
        rvSelected.setHasFixedSize(true);
        mSelectAdapter = new SelectedContactAdapter(mContext, selectContact);
        mSelectAdapter.setListener(new OnViewItemClickListener()
        {
            @Override public void onItemClick(View view, int position)
            {
                // Tapping a chip in the strip removes it. It also clears the checked flag on the
                // bean, on the equal entry in ContactListFragment.contactBeans and on any equal
                // search row.
                SelectContactBean bean = selectContact.get(position);
                selectContact.remove(bean);
                mSelectAdapter.notifyDataSetChanged();
                bean.setChecked(false);
                int index = ContactListFragment.contactBeans.indexOf(bean);
                if (index != -1)
                {
                    ContactListFragment.contactBeans.get(index).setChecked(false);
                }
                unselectContact(bean);
                // This click already runs on the UI thread, so runOnUiThread executes the label
                // update immediately.
                runOnUiThread(new Runnable()
                {
                    @Override public void run()
                    {
                        if (selectContact.size() > 0)
                        {
                            btnOk.setEnabled(true);
                            btnOk.setText(String.format("确认(%1$d)", selectContact.size()));
                        }
                        else
                        {
                            btnOk.setEnabled(false);
                            btnOk.setText(getText(R.string.confirm1));
                        }
                    }
                });
            }
        });
        rvSelected.setAdapter(mSelectAdapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Search or Enter is consumed by returning true; results are already produced by
                // the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    if (!AppUtil.isBlank(searchKeyWord))
                    {
                        boolean flag = searchFlag;
                    }
                    return true;
                }
                return false;
            }

        });

        etSearch.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override public void afterTextChanged(Editable s)
            {
                // Every edit re-runs the search. Blank text clears the buffer directly without
                // using the executor.
                searchKeyWord = s.toString();
                if (AppUtil.isBlank(searchKeyWord))
                {
                    synchronized (tmpSearchBeans)
                    {
                        tmpSearchBeans.clear();
                    }
                    mHandler.sendEmptyMessage(HANDLE_MSG_REFRESH_DATA);
                }
                else
                {
                    // Filtering runs on the shared executor, and its result comes back through
                    // mHandler.
                    ThreadUtil.executorService.execute(filterRunnable);
                }
            }
        });
    }

    Runnable filterRunnable = new Runnable()
    {
        @Override public void run()
        {
            // Matches are collected in a local list, so the lock is held only for the final swap.
            List<SelectContactBean> result = new ArrayList<>();
            for (SelectContactBean bean : allMembers)
            {
                PersonInfo info = bean.getPersonInfo();
                // Members without PersonInfo or with an empty name can never match.
                if (info == null || TextUtils.isEmpty(info.getName()))
                {
                    continue;
                }
                String sortKey1 = info.getNameSortKey1();
                String sortKey2 = info.getNameSortKey2();
                // Missing sort keys are computed from the name and stored back on the PersonInfo,
                // so later passes reuse them.
                if (TextUtils.isEmpty(sortKey1))
                {
                    sortKey1 = AppUtil.getPinyin(info.getName(), "1");
                }
                if (TextUtils.isEmpty(sortKey2))
                {
                    sortKey2 = AppUtil.getPinyin(info.getName(), "0");
                }
                info.setNameSortKey1(sortKey1);
                info.setNameSortKey2(sortKey2);

                // keep members whose name or first sort key contains the keyword,
                // or whose second sort key contains it while the first sort key contains its first character
                if (!info.getName().contains(searchKeyWord) && !sortKey1.contains(searchKeyWord) && (!sortKey2.contains(searchKeyWord) || !sortKey1.contains(searchKeyWord.substring(0, 1))))
                {
                    // Example for keyword "ab": a member whose name and sortKey1 lack "ab", and
                    // whose sortKey2 has "ab" but whose sortKey1 has no "a", is skipped.
                    continue;
                }
                result.add(bean);
            }
            // This pairs with the lock in handleBaseMessage, so the UI never copies a half-written
            // buffer.
            synchronized (tmpSearchBeans)
            {
                tmpSearchBeans.clear();
                tmpSearchBeans.addAll(result);
            }
            mHandler.sendEmptyMessage(HANDLE_MSG_REFRESH_DATA);
        }
    };

    @Override protected void handleBaseMessage(Message msg)
    {
        switch (msg.what)
        {
            case HANDLE_MSG_REFRESH_DATA:
                // The snapshot is copied under the lock, so the adapter's list changes only here,
                // on the UI thread.
                searchBeans.clear();
                synchronized (tmpSearchBeans)
                {
                    searchBeans.addAll(tmpSearchBeans);
                }
                if (searchBeans.size() > 0)
                {
                    rvSearch.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                }
                else
                {
                    rvSearch.setVisibility(View.GONE);
                    // The empty-state text shows only for a non-blank keyword with no hits; a
                    // blank keyword hides both views.
                    if (AppUtil.isBlank(searchKeyWord))
                    {
                        tvEmpty.setVisibility(View.GONE);
                    }
                    else
                    {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                }
                // The adapter receives the keyword that was current at refresh time, together with
                // the new rows.
                mSearchAdapter.setKeyword(searchKeyWord);
                mSearchAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }


    /**
     * Matches by equals and notifies the adapter once per matching row.
     */
    private void unselectContact(SelectContactBean bean)
    {
        for (SelectContactBean contact : searchBeans)
        {
            if (contact.equals(bean))
            {
                contact.setChecked(false);
                mSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onContactSelected(SelectContactBean bean)
    {
        List<SelectContactBean> contactList = new ArrayList<>();
        contactList.add(bean);
        selectContact(contactList, false);
    }

    /**
     * For each bean, copies its checked flag to the equal ContactListFragment.contactBeans entry.
     * A checked bean is appended if absent, so duplicates are not added; an unchecked one is
     * removed. It then refreshes the strip, scrolls to its end and updates the confirm button.
     */
    public void selectContact(List<SelectContactBean> list, boolean isAll)
    {
        for (SelectContactBean bean : list)
        {
            int position = ContactListFragment.contactBeans.indexOf(bean);
            if (position != -1)
            {
                ContactListFragment.contactBeans.get(position).setChecked(bean.isChecked());
            }
            if (bean.isChecked())
            {
                if (!selectContact.contains(bean))
                {
                    selectContact.add(selectContact.size(), bean);
                }
            }
            else
            {
                selectContact.remove(bean);
            }
        }
        int selectCount = selectContact.size();
        mSelectAdapter.notifyDataSetChanged();
        int size = mSelectAdapter.getItemCount();
        // This scrolls to the newest chip: 3 items gives position 2, and 0 or 1 item gives 0.
        int lastVisiblePosition = size > 1 ? size - 1 : 0;
        rvSelected.smoothScrollToPosition(lastVisiblePosition);
        // One or more picks enable the button and put the count in its label; zero picks disable
        // it and reset the label to plain text.
        if (selectCount >= 1)
        {
            btnOk.setEnabled(true);
            btnOk.setText(String.format("确认(%1$d)", selectCount));
        }
        else
        {
            btnOk.setEnabled(false);
            btnOk.setText("确认");
        }
    }
}
