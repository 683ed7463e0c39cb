/*
 * Shows a paged list of the user's invoices fetched from the server. onCreate builds the list and
 * sends a refresh request, and pulling up at the list's end sends a load request; both go through
 * initData, which builds filter items from state saved from earlier responses (etag, maxId,
 * minCreateTime, page). The server callback merges rows into mData and posts a message that
 * handleBaseMessage turns into either the list or the empty view, and then stops the list's
 * indicators. When a screen started from here returns RESULT_OK, all of that state is reset and
 * the list is fetched again from the start.
 */
package com.alverio.school.view.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.InvoiceHistoryAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceListPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.response.InvoiceListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发票历史
 */
public class InvHistoryActivity extends BaseActivity {

    /**
     * Message codes posted by the server callback and dispatched in handleBaseMessage.
     */
    private final static int HANDLE_SHOW_VIEW = 1;//显示数据
    private final static int HANDLE_LOAD_FAIL = 2;//加载数据失败

    /**
     * Sent to the server as the action and also used in initData to choose which filters to add.
     */
    private final static String OPT_LOAD = "load";//加载更多
    private final static String OPT_REFRESH = "refresh";//刷新

    /**
     * Hides Activity.RESULT_OK inside this class, so both setResult and the check in
     * onActivityResult use the value 3.
     */
    public final static int RESULT_OK = 3;//成功返回

    private XListView mInvListView;
    private TextView tv_empty;

    private LinearLayout line;

    private InvoiceHistoryAdapter adapter;

    /**
     * Taken from the last successful response and sent on refresh as a createdate lower bound.
     */
    private String maxId;

    private List<Invoice> mData = new ArrayList<>();
    /**
     * Overwritten by every successful response, even one with no rows, and sent on refresh as an
     * etag lower bound.
     */
    private String etag;

    /**
     * Grows by one only after a non-empty response and goes back to 1 in onActivityResult.
     */
    private int page = 1;

    /**
     * Earliest createDate text in the last non-empty batch, in the yyyyMMddHHmmssSSS form that the
     * loop parses.
     */
    private String minCreateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inv_history);

        StatusBarUtil.setDefaultStatusBarColor(this);

        initView();
        initData(OPT_REFRESH);

        MainApplication.addActivity(this);
    }

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);

        titleText.setText(getString(R.string.inv_history2));

        mInvListView = (XListView) findViewById(R.id.lv_inv_history);

        tv_empty = (TextView) findViewById(R.id.tv_empty);

        line = (LinearLayout) findViewById(R.id.v_inv_history);

        adapter = new InvoiceHistoryAdapter(mContext, mData);
        mInvListView.setAdapter(adapter);
        // Only pull-up loading is enabled, which is why onRefresh below is left empty.
        mInvListView.setPullLoadEnable(true);
        mInvListView.setPullRefreshEnable(false);
        mInvListView.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                initData(OPT_LOAD);
            }
        });
    }

    private void initData(final String action) {

        List<InvoiceListPacket.Item> searchs = new ArrayList<>();

        if (OPT_REFRESH.equals(action)) {
            if (etag != null) {
                searchs.add(new InvoiceListPacket.Item("etag", "gte", etag));
            }

            if (maxId != null) {
                searchs.add(new InvoiceListPacket.Item("createdate", "gte", maxId));
            }

        } else if (OPT_LOAD.equals(action)) {

            if (minCreateTime != null) {
                searchs.add(new InvoiceListPacket.Item("createdate", "lte", minCreateTime));
            }
        }

        // Asks for 20 rows per page with the filters built above.
        ServerRequests.queryInvoiceList(page, 20, action, searchs, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object object) {
                if (success) {
                    InvoiceListResponse response = (InvoiceListResponse) object;
                    etag = response.getEtag();
                    maxId = response.getMaxId();
                    List<Invoice> showInvoices = response.getShowInvoices();
                    // A null or empty batch leaves page, mData and minCreateTime unchanged, but
                    // the show-view message is still posted so the indicators stop.
                    if (showInvoices != null && showInvoices.size() > 0) {
                        page++;
                        // A refresh appends the whole batch, while a load adds rows one by one
                        // inside the loop and skips any that mData already contains by equals.
                        if (!OPT_LOAD.equals(action))
                            mData.addAll(showInvoices);

                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");

                        try {
                            Iterator<Invoice> iterator = showInvoices.iterator();
                            long minTime = 0;

                            while (iterator.hasNext()) {
                                Invoice invoice = iterator.next();
                                if (OPT_LOAD.equals(action)) {
                                    if (!mData.contains(invoice)) mData.add(invoice);
                                }

                                String createDate = invoice.getCreateDate();
                                // A parse failure jumps to the catch, so the rest of a load batch
                                // is not added and minCreateTime keeps the last minimum reached.
                                // For batch times 5, 3, 8: minTime becomes 5, then 3, and 8 is
                                // ignored.
                                long time = format.parse(createDate).getTime();
                                // The first row's time seeds minTime. The earliest time in the
                                // batch is kept in minCreateTime, which the next load sends as its
                                // upper bound.
                                if (minTime == 0) {
                                    minTime = time;
                                    minCreateTime = createDate;
                                } else {
                                    if (time < minTime) {
                                        minTime = time;
                                        minCreateTime = createDate;
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    mBaseHandler.sendEmptyMessage(HANDLE_SHOW_VIEW);
                } else {
                    mBaseHandler.sendEmptyMessage(HANDLE_LOAD_FAIL);
                }
            }
        });
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);

        switch (msg.what) {
            case HANDLE_SHOW_VIEW:
                // The empty view shows only when no rows have been collected at all, not when just
                // the latest batch was empty.
                if (mData.size() == 0) {
                    line.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);

                    adapter.updateInvoices(mData);
                }

                stopLoad();
                break;

            case HANDLE_LOAD_FAIL:
                stopLoad();
                break;

            default:
                break;
        }
    }

    /**
     * Stops both indicators, since this handler does not track which request type finished.
     */
    private void stopLoad() {
        mInvListView.stopRefresh();
        mInvListView.stopLoadMore();
    }

    @Override
    protected void HandleLeftNavBtn() {
        // Set before the base back handling so the caller receives this result.
        setResult(RESULT_OK);
        super.HandleLeftNavBtn();
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held back key trigger only once. The method returns false
        // whatever the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Clears paging, cached rows, both refresh bounds and the load bound, so the next
            // request starts again from page 1 with no filters.
            page = 1;
            mData.clear();
            etag = null;
            maxId = null;
            minCreateTime = null;
            initData(OPT_REFRESH);
        }
    }
}
