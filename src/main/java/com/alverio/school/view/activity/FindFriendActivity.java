/*
 * Searches for alumni by keyword and lists them page by page. A search action in the text field
 * resets paging to page 1 and calls loadData, which asks MoosSyncManager for that page. Its
 * callback updates totalPage and the list's load-more switch, then replaces or extends mData. It
 * then copies mData into the adapter's list through showContent. The list's onLoadMore advances
 * currentPage and repeats the request while pages remain, and tapping a row opens DetailsActivity
 * with the chosen PersonInfo.
 */
package com.alverio.school.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.view.CircleImageView;
import com.alverio.school.view.view.XListView;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.SchoolFellowResq;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 寻找校友
 */
public class FindFriendActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, XListView.OnXListViewListener {

    private    EditText   ed_search_friends;
    /**
     * Keyword of the last search; onLoadMore reuses it, so later pages stay on the same query
     * until a new search replaces it.
     */
    private    String     key_word;
    /**
     * Backing list handed to the adapter; showContent refills it in place so the adapter keeps
     * reading the same list object.
     */
    private    List<PersonInfo>   mDataShow = new ArrayList<>();
    /**
     * All results gathered so far for the current keyword; a page 1 response replaces it, later
     * pages append to it.
     */
    private    List<PersonInfo>   mData = new ArrayList<>();
    private    PersonListAdapter  mAdapter;
    private    XListView          listView;
    private    TextView           tv_empty;
    /**
     * Next page to request, 1-based and sent as a string; totalPage holds the server's page count
     * and stays 1 until a response parses.
     */
    private    int                currentPage = 1;
    private    int                totalPage = 1;

    /**
     * Shows a name and round avatar per PersonInfo, reading the list it was given at construction,
     * so changes to that list appear after notifyDataSetChanged.
     */
    private static class PersonListAdapter extends BaseAdapter {

        class ViewHolder {
            TextView  title;
            CircleImageView  icon;
        }

        private List<PersonInfo>  persons;
        private final LayoutInflater  inflater;
        private ImageLoader         imageLoader;

        public PersonListAdapter(Context context, List<PersonInfo> persons) {
            this.persons = persons;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return persons == null ? 0 : persons.size();
        }

        @Override
        public Object getItem(int position) {
            return persons != null ? persons.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            // Rows are inflated once and then recycled; the ViewHolder kept in the view's tag
            // spares repeated findViewById lookups on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.item_alumnigroup, parent, false);
                holder.title = (TextView)v.findViewById(R.id.tv_title);
                holder.icon = (CircleImageView) v.findViewById(R.id.img_ice);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder)v.getTag();
            }
            // The avatar is sized to 37dp square and centred vertically on every bind, recycled
            // rows included.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil
                    .dp2px(37.0F), DensityUtil.dp2px(37.0F));
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.icon.setLayoutParams(params);
            // A missing head icon URL is passed to the image loader as an empty string, and the
            // display options are picked by the person's sex.
            PersonInfo info = persons.get(position);
            holder.title.setText(info.getName());
            //  加载头像
            imageLoader.displayImage(info.getHeadIconUrl() == null ? "" : info.getHeadIconUrl(), holder
                    .icon, AppUtil.getSexImageOptions(info.getSex()));
            return v;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends_branch);
        StatusBarUtil.setDefaultStatusBarColor(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initEditText, because the listener set there reads
        // ed_search_friends, which initView looks up.
        super.onPostCreate(savedInstanceState);
        initBaseView();
        initIntent();
        initView();
        initEditText();
    }

    private void initEditText() {
        ed_search_friends.setHint(R.string.add_contacts);
        ed_search_friends.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; paging is reset so that the
                // page 1 response replaces any earlier results.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    logger.info("nakaimoos 点击了键盘事件actionId == " + actionId);
                    key_word = ed_search_friends.getText().toString();
                    currentPage = 1;
                    totalPage = 1;
                    loadData();
                    AppUtil.showSoftKeyboard(mContext, ed_search_friends);
                    loadProgressDialog();
                }
                // Returning false reports the action as not handled, leaving the editor's default
                // handling in place.
                return false;
            }
        });
    }

    private void initView() {
        titleText.setText(R.string.add);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        ed_search_friends = (EditText) findViewById(R.id.ed_search_friends);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setText("未找到该校友");
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        mAdapter = new PersonListAdapter(this, mDataShow);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are taken as one ahead of mDataShow indexes, so position 1 opens
                // the first result.
                PersonInfo info = mDataShow.get(position - 1);
                Intent intent = new Intent();
                // The chosen PersonInfo travels in the intent under the extra key orgMembSumInfo.
                intent.putExtra("orgMembSumInfo", info);
                intent.setClass(mContext,DetailsActivity.class);
                startActivity(intent);
            }
        });

    }

    private void loadData() {
        // Requests page currentPage for key_word; the callback merges the page into mData, shows
        // it and closes the progress dialog.
        MoosSyncManager.getInstance().searchSchoolFellow(key_word, "" + currentPage, new
                MoosSyncManager.ResultCallback() {
            @Override
            public void onResult(Object object) {
                // A null result stops the load-more footer and closes the dialog but leaves the
                // shown list as it was.
                if (object == null) {
                    listView.stopLoadMore();
                    dismissProgressDialog();
                    return;
                }
                final SchoolFellowResq resq = (SchoolFellowResq)object;
                try {
                    // Load-more stays on only while pages remain: with totalPage 3, pages 1 and 2
                    // enable it and page 3 turns it off. If the count cannot be parsed, totalPage
                    // and the switch keep their earlier state.
                    totalPage = Integer.parseInt(resq.getResq().getTotalPage());
                    if (currentPage < totalPage) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                }
                // Page 1 replaces the collected results; any later page is appended after them.
                if (1 == currentPage) {
                    mData.clear();
                    mData.addAll(AppUtil.convertSchoolFellows(resq.getResq()));
                } else {
                    mData.addAll(AppUtil.convertSchoolFellows(resq.getResq()));
                }
                showContent(mData);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Copies data into the adapter's own list instead of swapping references, then shows the
     * empty-text view in place of the list when there are no results.
     */
    private void showContent(List<PersonInfo> data) {
        if (mAdapter != null) {
            mDataShow.clear();
            mDataShow.addAll(data);
            mAdapter.notifyDataSetChanged();
            listView.stopLoadMore();
            if (mDataShow == null || mDataShow.size() == 0) {
                tv_empty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Stops paging at totalPage; with currentPage 3 of 3 no request is made.
        if (currentPage < totalPage) {
            currentPage++;
            loadData();
        }
    }

    /**
     * 捕捉返回事件按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first, non-repeated back press is routed to the same handler as the left navigation
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

    private void initIntent() {
    }
}
