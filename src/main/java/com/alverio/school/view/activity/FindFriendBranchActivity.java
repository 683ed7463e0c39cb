/*
 * Lists alumni branches and filters them by title. On start, loadData runs with an empty title, so
 * the request carries no title filter. Each search from the text field sends a new request, and
 * its results fully replace mDataShow through showContent. There is no paging: load-more is
 * switched off and onLoadMore does nothing. Tapping a row opens a web page for that branch's id.
 */
package com.alverio.school.view.activity;

import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.RxSchedulers;
import com.alverio.school.view.view.XListView;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.AlumniGroupSearchReq;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.AlumniGroup;
import com.torvodex.common.httpmodule.service.RequestService;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 寻找校友分会
 */
public class FindFriendBranchActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, XListView.OnXListViewListener {

    private    EditText   ed_search_friends;
    /**
     * Backing list for the adapter, refilled in place by showContent and emptied when a request
     * fails.
     */
    private    List<AlumniGroup>   mDataShow = new ArrayList<>();
    private    AlumniGroupAdapter  mAdapter;
    private    XListView          listView;
    private    TextView           tv_empty;

    /**
     * Shows each group's title next to a fixed branch icon.
     */
    private static class AlumniGroupAdapter extends BaseAdapter {

        private List<AlumniGroup>  groups;
        private final LayoutInflater  inflater;

        public AlumniGroupAdapter(Context context, List<AlumniGroup> groups) {
            this.groups = groups;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups != null ? groups.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // A new row is inflated on every call; convertView is not reused.
            v = inflater.inflate(R.layout.item_alumnigroup, parent, false);
            TextView title = (TextView)v.findViewById(R.id.tv_title);
            title.setText(groups.get(position).getTitle());
            // Every row gets the same branch drawable as the icon view's background.
            v.findViewById(R.id.img_ice).setBackgroundResource(R.drawable.add_contacts_branch);
            return v;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends_branch);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        initBaseView();

        initIntent();

        initView();

        // The first load comes after initView so the adapter, list and empty-text view exist when
        // results arrive.
        loadData("");

        initEditText();
    }

    private void initEditText() {
        ed_search_friends.setHint(R.string.find_contacts_branch);
        ed_search_friends.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts on the keyboard's search action or on an Enter key-down; the
                // event can be null for plain editor actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    logger.info("nakaimoos 点击了键盘事件actionId == " + actionId);
                    String key_word = ed_search_friends.getText().toString();
                    loadData(key_word);
                    loadProgressDialog();
                }
                return false;
            }
        });
    }

    private void initView() {
        titleText.setText(R.string.contacts_branch);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        ed_search_friends = (EditText) findViewById(R.id.ed_search_friends);
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setText("未找到该校友分会");
        mAdapter = new AlumniGroupAdapter(this, mDataShow);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps the list row to the mDataShow index, so row 1 opens the first
                // group.
                AlumniGroup group = mDataShow.get(position - 1);
                // Opens a relative hash route whose query carries the group's alumniGroupId.
                MoosCordovaActivity.startHalfUrlActivity(mContext, "#/alumnus?alumniGroupId=" +
                        group.getAlumniGroupId());
            }
        });

    }

    private void loadData(String title) {
        RequestService requestService = HttpManager.createRequestService();
        AlumniGroupSearchReq alumniGroupSearchReq = new AlumniGroupSearchReq();
        // A blank title is left unset so the request is not filtered by title.
        if (!AppUtil.isBlank(title)) {
            alumniGroupSearchReq.setTitle(title);
        }

        // The request is subscribed on the io scheduler and delivered on the Android main thread,
        // where the views are updated.
        requestService.getAllAlumniGroup(alumniGroupSearchReq).compose(RxSchedulers
                .transformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<List<AlumniGroup>>() {
            @Override
            public void call(List<AlumniGroup> alumniGroups) {
                showGroups(alumniGroups);
            }

            public void showGroups(List<AlumniGroup> groups) {
                showContent(groups);
                dismissProgressDialog();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            // On failure the shown list is emptied, a toast asks the user to retry later, and the
            // progress dialog is closed.
            public void handleError(Throwable throwable) {
                logger.info("nakaimoos 搜索校友分会失败: " + throwable);
                mDataShow.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(FindFriendBranchActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
     * Replaces all shown groups with data, and shows the empty-text view in place of the list when
     * nothing matches.
     */
    private void showContent(List<AlumniGroup> data) {
        if (mAdapter != null) {
            mDataShow.clear();
            mDataShow.addAll(data);
            mAdapter.notifyDataSetChanged();
            if (mDataShow == null || mDataShow.size() == 0) {
                tv_empty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left empty because load-more is switched off in initView and results are not paged.
     */
    @Override
    public void onLoadMore() {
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
