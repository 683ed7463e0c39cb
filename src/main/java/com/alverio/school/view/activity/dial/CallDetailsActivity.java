/*
 * Shows the call history between the current user and one contact passed as "callRecordBean".
 * Records are held as groups, a list of lists, which CallDetailAdapter renders. getData asks the
 * server for voice records matching both phone numbers. For later pages it sends the Etag of the
 * last loaded record as the cursor. Its callback stores the reply and posts SHOW_CALL_DETAIL or
 * SHOW_FAIL to mBaseHandler. Pull-up loading posts LOAD_MORE after one second, which works out the
 * cursor and calls getData again. A scroll listener shows a back-to-top button once enough records
 * lie above the end of the visible range.
 */
package com.alverio.school.view.activity.dial;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.CallDetailAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallRecordBean;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.Filter;
import com.torvodex.umtv.simplexmpp.protocol.record.response.DialResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录详情界面
 */

public class CallDetailsActivity extends BaseActivity implements View.OnClickListener, XListView.OnXListViewListener {

    private XListView lv_list;
    private ImageView iv_head, gotoTop;
    private TextView tv_name, tv_phone;

    /**
     * Each inner list is one group of records; the adapter and the scroll counter both walk this
     * nested shape.
     */
    private List<List<CallRecordBean>> callRecordBeens = new ArrayList<>();
    private CallDetailAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * Message codes handled in handleBaseMessage.
     */
    private final int SHOW_CALL_DETAIL = 0;
    private final int SHOW_FAIL = 1;
    private final int LOAD_MORE = 2;

    /**
     * When the intent carries no record, no header is filled, no request is sent and the adapter
     * is never created.
     */
    CallRecordBean currentRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_details);
        StatusBarUtil.setDefaultStatusBarColor(this);
        imageLoader = ImageLoader.getInstance();
        initView();
    }


    private void initView() {

        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(R.string.call_record_deail);

        iv_head = (ImageView) findViewById(R.id.iv_rl_call_detail_head);
        tv_name = (TextView) findViewById(R.id.tv_rl_call_detail_name);
        tv_phone = (TextView) findViewById(R.id.tv_rl_call_detail_phone);
        lv_list = (XListView) findViewById(R.id.lv_call_details);
        gotoTop = (ImageView) findViewById(R.id.iv_goto_top);
        // Only pull-up loading is enabled, so onRefresh is never needed.
        lv_list.setPullRefreshEnable(false);
        lv_list.setPullLoadEnable(true);
        lv_list.setXListViewListener(this);

        currentRecord = (CallRecordBean) getIntent().getSerializableExtra("callRecordBean");

        if (currentRecord != null) {
            String headurl = currentRecord.getHeadUrl();
            int sex = currentRecord.getSex();
            String name = currentRecord.getName();
            String phone = currentRecord.getPhone();

            if (headurl == null) {
                headurl = "";
            }

            imageLoader.displayImage(headurl, iv_head, AppUtil.getSexImageOptions(sex));
            tv_name.setText(AppUtil.isBlank(name) ? "" : name);
            tv_phone.setText(AppUtil.isBlank(phone) ? "" : phone);

            // An empty cursor requests the first page, whose reply replaces callRecordBeens
            // instead of appending.
            getData("");

            // The adapter starts on the initial empty list; new data reaches it through
            // setRecords.
            adapter = new CallDetailAdapter(mContext, callRecordBeens);
            lv_list.setAdapter(adapter);
        }
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("Blue", firstVisibleItem + "-------");
                // Counts the records in the groups before index firstVisibleItem +
                // visibleItemCount - 2. For example, 3 and 5 sum groups 0 to 5; six groups of 10
                // records give 60, above 49, so the button shows.
                if (null != callRecordBeens && callRecordBeens.size() > 0) {
                    int count = 0;
                    // 统计可见位置之前各组的记录数
                    for (int i = 0; i < firstVisibleItem + visibleItemCount - 2; i++)
                        count += callRecordBeens.get(i).size();
                    if (count > 49) {
                        gotoTop.setVisibility(View.VISIBLE);
                    } else gotoTop.setVisibility(View.GONE);
                }
            }
        });

        gotoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling to the top also hides the button at once, before the scroll listener
                // would.
                lv_list.smoothScrollToPosition(0);
                gotoTop.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 获取详情数据
     */
    private void getData(final String searchEnd) {

        // The dialog is closed by both SHOW_CALL_DETAIL and SHOW_FAIL, so every reply path ends
        // it.
        loadProgressDialog("努力获取中");
        Filter filter = new Filter();
        // Both numbers go in one comma-separated value: the current user's mobile first, then the
        // contact's phone.
        filter.setAllPhone(MainApplication.currentPerson.getMobile() + "," + currentRecord.getPhone());
        // The cursor is set only for later pages; the first page sends none.
        if (!AppUtil.isBlank(searchEnd)) {
            filter.setStarEnd(searchEnd);
        }

        // Requests voice records with 100 as the requested count and the filter built above.
        ServerRequests.queryDialRecords("", "voice", 100, filter, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                if (success && result != null) {
                    DialResponse dialResponse = (DialResponse) result;
                    if (dialResponse.getCallRecordLists().size() > 0) {
                        // A non-empty first-page reply replaces callRecordBeens; a later page is
                        // appended to it.
                        // Empty or failed replies send SHOW_FAIL, which only closes the progress
                        // dialog and keeps the shown data.
                        if (AppUtil.isBlank(searchEnd)) {
                            callRecordBeens = dialResponse.getCallRecordLists();
                        } else {
                            // Builds a merged list and then swaps the reference, so
                            // callRecordBeens is replaced as a whole.
                            List<List<CallRecordBean>> merged = new ArrayList<>(callRecordBeens);
                            merged.addAll(dialResponse.getCallRecordLists());
                            callRecordBeens = merged;
                        }
                        mBaseHandler.sendEmptyMessage(SHOW_CALL_DETAIL);
                    } else mBaseHandler.sendEmptyMessage(SHOW_FAIL);
                } else mBaseHandler.sendEmptyMessage(SHOW_FAIL);

            }
        });
    }


    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            // An empty list is not passed on, so the adapter keeps what it shows.
            case SHOW_CALL_DETAIL://展示获取到的通话记录详情数据
                dismissProgressDialog();
                if (callRecordBeens.size() > 0)
                    adapter.setRecords(callRecordBeens);
                break;
            case SHOW_FAIL://未获取到通话记录
                dismissProgressDialog();

                break;
            case LOAD_MORE:
                // With no records loaded, the cursor stays empty, so getData fetches the first
                // page again and replaces the list.
                String lastsearchEnd = "";
                if (callRecordBeens != null && callRecordBeens.size() > 0) {
                    List<CallRecordBean> dataBeans = callRecordBeens.get(callRecordBeens.size() - 1);
                    if (dataBeans != null && dataBeans.size() > 0) {
                        // 获得最后一条数据的Etag
                        lastsearchEnd = dataBeans.get(dataBeans.size() - 1).getEtag();
                    }
                }
                getData(lastsearchEnd);
                // The footer is stopped as soon as the request is sent, not when the reply
                // arrives.
                lv_list.stopLoadMore();
                break;
            default:
                break;

        }

    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(this.mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
            return false;
        }

        return false;
    }

    /**
     * Left empty because pull-to-refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // LOAD_MORE is posted one second after the pull, so loading goes through
        // handleBaseMessage.
        mBaseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mBaseHandler.sendEmptyMessage(LOAD_MORE);
            }
        }, 1000);
    }


    @Override
    public void onClick(View view) {

    }
}
