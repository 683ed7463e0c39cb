/*
 * Shows the user's orders in a pull-to-refresh list that fetches pages from the server and merges
 * them into one list rendered by the adapter. Refresh and load-more both go through loadData,
 * whose callback stores paging cursors and passes the orders to mHandler, so merging happens in
 * handleBaseMessage. A broadcast receiver patches the pay status of listed orders in place. When
 * an order sync finishes, it sets a flag that triggers a fresh refresh on the next onResume.
 * Tapping a row opens a detail screen for that order.
 */
package com.alverio.school.view.activity.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.receiver.OrderChangeReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.OrderListAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderListPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderListResponse;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {
    private Context mContext;
    private final static int HANDLE_MESSAGE_REFRESH = 1;
    private final static int HANDLE_MESSAGE_LOAD = 2;
    private XListView lvOrderList;
    /**
     * Handed to the adapter at setup and changed in place by every merge step, each of which ends
     * with notifyDataSetChanged.
     */
    private List<OrderBean> mData = new ArrayList<OrderBean>();
    private OrderListAdapter mAdapter;
    private BroadcastReceiver orderChangeReceiver;
    private final static String OPT_REFRESH = "refresh";
    private final static String OPT_LOAD = "load";
    /**
     * The etag and maxId of the last successful response bound the next refresh from below; all
     * three cursors start null, so the first request carries no conditions.
     */
    private String etag;
    private String maxId;
    /**
     * Oldest create time seen so far, used as the upper bound for load-more.
     */
    private String minCreateTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        StatusBarUtil.setDefaultStatusBarColor(this);
        mContext = this;
        initView();
        // The first load uses the refresh path, so its orders go through the refresh merge.
        loadData(OPT_REFRESH);
        MainApplication.addActivity(this);
    }

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.my_order));
        lvOrderList = (XListView) findViewById(R.id.lv_order_list);
        mAdapter = new OrderListAdapter(mContext, mData);
        lvOrderList.setAdapter(mAdapter);
        // Enables the footer that triggers onLoadMore.
        lvOrderList.setPullLoadEnable(true);
        lvOrderList.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                loadData(OPT_REFRESH);
            }

            @Override
            public void onLoadMore() {
                loadData(OPT_LOAD);
            }
        });

        lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent orderDetailIntent = new Intent(mContext, OrderDetailActivity.class);
                // position is offset by the list's header row
                orderDetailIntent.putExtra("order", (Serializable) mData.get(position - 1));
                startActivity(orderDetailIntent);
                AppUtil.transitionSlide((Activity) mContext);
            }
        });
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_MESSAGE_REFRESH:
                // Walks the response from last to first so each new order inserted at index 0
                // keeps response order: for [A, B], B goes to the top first, then A above it.
                // Orders already present are replaced at their existing index; contains and
                // indexOf rely on OrderBean equality.
                List<OrderBean> listRefresh = (List<OrderBean>) msg.obj;
                for (int i = listRefresh.size() - 1; i >= 0; i--) {
                    if (mData.contains(listRefresh.get(i))) {
                        int index = mData.indexOf(listRefresh.get(i));
                        mData.remove(index);
                        mData.add(index, listRefresh.get(i));
                    }
                    // For an order just replaced, contains is true again, so it is not added a
                    // second time.
                    if (!mData.contains(listRefresh.get(i))) {
                        mData.add(0, listRefresh.get(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
                stopLoad();
                break;
            case HANDLE_MESSAGE_LOAD:
                List<OrderBean> listLoad = (List<OrderBean>) msg.obj;
                // Appends only orders not already listed, so an order repeated across pages, such
                // as one whose create time equals the lte bound, appears once.
                for (int i = 0; i < listLoad.size(); i++) {
                    if (!mData.contains(listLoad.get(i))) {
                        mData.add(listLoad.get(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
                stopLoad();
                break;
            // Sent by refreshUI after processOrderChange has edited rows in place.
            case HANDLER_DATA_CHANGE_FINISH:
                if (lvOrderList != null && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void loadData(final String opt) {
        // A deviceCode of 0 is treated as no network: the spinners stop and a toast shows without
        // any request.
        if (MainApplication.deviceCode == 0) {
            stopLoad();
            ToastUtils.getInstance(mContext).showToast(mContext.getString(R.string.no_net_notice_false));
            return;
        }
        OrderListPacket.Item item = new OrderListPacket.Item(opt, 1, 20, "orderid,ordername,orderdetail,totalfee,paystatus,paytypeid,paymethod,paymoney,createtime,currentdate,etag");
        // Refresh asks for orders at or after the stored etag and maxId; load asks for orders
        // created at or before minCreateTime.
        if (OPT_REFRESH.equals(opt)) {
            if (etag != null) {
                item.addCondition(new OrderListPacket.QryCondition("etag", "gte", etag));
            }
            if (maxId != null) {
                item.addCondition(new OrderListPacket.QryCondition("createtime", "gte", maxId));
            }
        } else if (OPT_LOAD.equals(opt)) {
            if (minCreateTime != null) {
                item.addCondition(new OrderListPacket.QryCondition("createtime", "lte", minCreateTime));
            }
        }

        ServerRequests.queryOrderList(item, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                if (success && data instanceof OrderListResponse) {
                    OrderListResponse orderListResponse = (OrderListResponse) data;
                    List<OrderBean> orders = orderListResponse.getOrders();
                    // Both cursors are overwritten on every success, including load-more
                    // responses.
                    etag = orderListResponse.getEtag();
                    maxId = orderListResponse.getMaxId();
                    // The pattern must match getCreateDate strings exactly. A mismatch throws
                    // ParseException, which is caught below; minCreateTime keeps whatever was set
                    // before the failure, and the orders are still delivered.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    try {
                        // compared against the first order's time only
                        long timeMin = 0;
                        // Trace for times 100, 90, 95: timeMin becomes 100, then 90 < 100 sets
                        // minCreateTime to the second order, then 95 < 100 sets it to the third.
                        // With a single order, or when the first order is the oldest,
                        // minCreateTime keeps its previous value.
                        for (OrderBean order : orders) {
                            long timeTmp = dateFormat.parse(order.getCreateDate()).getTime();
                            if (timeMin == 0) {
                                timeMin = timeTmp;
                            } else {
                                if (timeTmp < timeMin) {
                                    minCreateTime = order.getCreateDate();
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Orders are passed through mHandler so that mData is merged only inside
                    // handleBaseMessage.
                    Message msg = new Message();
                    msg.obj = orders;
                    // Any other opt leaves what at 0, which handleBaseMessage has no case for.
                    if (OPT_LOAD.equals(opt)) {
                        msg.what = HANDLE_MESSAGE_LOAD;
                    } else if (OPT_REFRESH.equals(opt)) {
                        msg.what = HANDLE_MESSAGE_REFRESH;
                    }
                    mHandler.sendMessage(msg);

                } else {
                    // A failed request has nothing to merge, but the list's spinners still stop.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopLoad();
                        }
                    });
                }
            }
        });
    }


    /**
     * Requires initView to have run, because lvOrderList is dereferenced without a check.
     */
    private void stopLoad() {
        lvOrderList.stopRefresh();
        lvOrderList.stopLoadMore();
        lvOrderList.setRefreshTime("刚刚");
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // The receiver is built once and reused; unregisterReceivers nulls it, so the next
        // registration builds a new one.
        if (orderChangeReceiver == null) {
            orderChangeReceiver = new OrderChangeReceiver() {
                @Override
                public void onOrderChanged(List<OrderBean> addListAll, List<OrderBean> delListAll, List<OrderBean> updListAll, boolean orderSyncFinished) {
                    Message message = new Message();

                    processOrderChange(addListAll, delListAll, updListAll, orderSyncFinished);
                }
            };
        }
        // Listens only for the order-change action string.
        registerReceiver(orderChangeReceiver, new IntentFilter("com.alverio.torvodex.notify_order_change"));
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        if (orderChangeReceiver != null) {
            unregisterReceiver(orderChangeReceiver);
            orderChangeReceiver = null;
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // Runs the slide-left transition after the base class handles the back button.
        AppUtil.transitionSlideLeft((Activity) mContext);
    }

    /**
     * Forwards every message to handleBaseMessage, the one place where list merges happen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleBaseMessage(msg);
        }
    };
    private Object lock = new Object();
    private final static int HANDLER_DATA_CHANGE_FINISH = 3;
    /**
     * Set when an order sync finishes and consumed by onResume.
     */
    private boolean falgUpdate = false;


    /**
     * Applies only updates: each update copies its pay status onto every listed order with the
     * same orderId, and the add and delete lists are not used here. One UI refresh is sent per
     * call, and only when a row changed.
     */
    private synchronized void processOrderChange(List<OrderBean> addListAll, List<OrderBean> delListAll, List<OrderBean> updListAll, boolean orderSyncFinished) {
        boolean isChanged = false;
        synchronized (lock) {
            if (updListAll != null && updListAll.size() > 0) {
                for (OrderBean order : updListAll) {
                    for (int j = 0; j < mData.size(); j++) {
                        if (TextUtils.equals(order.getOrderId(), mData.get(j).getOrderId())) {
                            mData.get(j).setPayStatus(order.getPayStatus());
                            isChanged = true;
                        }
                    }
                }
                if (isChanged) {
                    refreshUI();
                }
            }
            // Only true is stored, so a later call with false does not clear a pending refresh.
            if (orderSyncFinished) {
                falgUpdate = orderSyncFinished;
            }
        }
    }

    /**
     * Redraws through mHandler instead of calling notifyDataSetChanged directly.
     */
    private void refreshUI() {
        Message msg = new Message();
        msg.what = HANDLER_DATA_CHANGE_FINISH;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so one finished sync triggers one refresh.
        if (falgUpdate) {
            falgUpdate = false;
            loadData(OPT_REFRESH);
        }
    }
}
