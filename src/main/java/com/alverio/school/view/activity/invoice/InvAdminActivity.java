/*
 * Lets the current user pick paid orders and send the chosen ones to InvClaimActivity to claim an
 * invoice. initView wires the list and buttons and posts HANDLE_MESSAGE_REFRESH. The handler turns
 * that message into a time-range query in loadData, which appends each page of results to mData
 * and posts HANDLE_SHOW_VIEW to redraw the list, the count and the total. Selection is kept as a
 * flag on each SelectOrderBean, plus the shared nums and isAllSelect fields that every selection
 * handler recomputes before posting HANDLE_SHOW_VIEW. A result code of 3 from the claim or history
 * screen resets paging and selection and loads again from page 1.
 */
package com.alverio.school.view.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.InvAdminOrderAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.db.account.OrderItems;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectOrderBean;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderListPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderListResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description:发票领取 管理员
 */

public class InvAdminActivity extends BaseActivity {
    private InvAdminOrderAdapter adapter;
    private XListView mInvListView;
    /**
     * Holds every order loaded so far across pages; the adapter is built on this same list.
     */
    private List<SelectOrderBean> mData = new ArrayList<>();
    private TextView tv_title, tv_empty, tv_select_nums;
    private CheckBox cb_select_all;
    private Button btn_ok;
    private RelativeLayout ll_bottom_get;
    /**
     * Next page to request; it starts at 1 and advances only when a page returns orders.
     */
    private int page = 1;
    private final static String OPT_QRY = "qry";
    private final static int HANDLE_MESSAGE_REFRESH = 1;//刷新
    private final static int HANDLE_MESSAGE_FAIL = 16;//fail
    private final static int HANDLE_SHOW_VIEW = 2;//显示View
    /**
     * Hides the inherited Activity.RESULT_OK inside this class, so request codes and the result
     * check in onActivityResult all use 3.
     */
    public static final int RESULT_OK = 3;
    boolean canSubmit = false;
    /**
     * Total general fee of the selected orders, rebuilt from scratch by each selection handler.
     */
    private double nums = 0;
    /**
     * Count of selected orders, compared against mData.size() to drive the select-all box.
     */
    private int isAllSelect = 0;//已选中的订单数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inv_admin);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initView();
        MainApplication.addActivity(this);
    }

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(getString(R.string.inv_history));
        titleText.setText(getString(R.string.inv_admin));
        mInvListView = (XListView) findViewById(R.id.lv_inv_admin);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_select_nums = (TextView) findViewById(R.id.tv_select_nums);
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        ll_bottom_get = (RelativeLayout) findViewById(R.id.ll_bottom_get);
        adapter = new InvAdminOrderAdapter(mContext, mData);
        mInvListView.setAdapter(adapter);
        mInvListView.setPullLoadEnable(true);
        mInvListView.setPullRefreshEnable(false);
        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-sums from zero so the total matches the box. With orders of 200, 150 and 300
                // and the box checked, nums becomes 650 and isAllSelect becomes 3; unchecked, both
                // become 0.
                nums = 0;
                boolean isChecked = cb_select_all.isChecked();
                for (SelectOrderBean orderBean : mData) {
                    orderBean.setClickable(isChecked);
                    if (isChecked == true) {
                        nums += orderBean.getOrderBean().getGeneralFee();
                    }
                }
                isAllSelect = isChecked == true ? mData.size() : 0;
                mBaseHandler.sendEmptyMessage(HANDLE_SHOW_VIEW);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps so the claim screen is not opened twice.
                if (AppUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, InvClaimActivity.class);
                Invoice invoice = new Invoice();
                List<OrderItems> mList = new ArrayList<>();
                // Copies only selected entries that have an order bean, storing the fee as a
                // string.
                for (SelectOrderBean s : mData) {
                    OrderBean o = s.getOrderBean();
                    if (s.isClickable() == true && o != null) {
                        OrderItems item = new OrderItems();
                        item.setCdate(o.getPayDate());
                        item.setOrderid(o.getOrderId());
                        item.setGeneralfee(o.getGeneralFee() + "");
                        item.setOrdername(o.getOrderName());
                        mList.add(item);
                    }
                }
                invoice.setOrderBeens(mList);
                // The invoice amount is the total rounded to two decimals with
                // AppUtil.roundDouble, the same rounding used for the on-screen total.
                invoice.setInvoiceMoney(AppUtil.roundDouble(nums, 2) + "");
                intent.putExtra("invoice", invoice);
                // Request code 3; onActivityResult reloads only when the returned result code is
                // also 3.
                startActivityForResult(intent, RESULT_OK);
                AppUtil.transitionSlide(mContext);
            }
        });
        mInvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recounts everything on each tap rather than adjusting the totals incrementally,
                // so the count and total cannot drift from the flags.
                nums = 0;
                isAllSelect = 0;
                for (int i = 0; i < mData.size(); i++) {
                    SelectOrderBean orderBean = mData.get(i);
                    // The header sits at position 0, so tapping position 2 toggles mData index 1.
                    // Positions that match no index toggle nothing but still trigger a recount.
                    if (position == i + 1) {//位置0为列表头部
                        orderBean.setClickable(!orderBean.isClickable());
                    }
                    if (orderBean.isClickable() == true) {
                        isAllSelect += 1;
                        nums += orderBean.getOrderBean().getGeneralFee();
                    }
                }
                // On an empty list 0 equals 0, so the box becomes checked.
                if (isAllSelect == mData.size()) {
                    cb_select_all.setChecked(true);
                } else {
                    cb_select_all.setChecked(false);
                }
                mBaseHandler.sendEmptyMessage(HANDLE_SHOW_VIEW);
            }
        });
        // Pull-to-refresh is disabled, so only load-more is used; it posts the same refresh
        // message, which queries the next page with a newly computed time range.
        mInvListView.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                mBaseHandler.sendEmptyMessage(HANDLE_MESSAGE_REFRESH);
            }
        });
        mBaseHandler.sendEmptyMessage(HANDLE_MESSAGE_REFRESH);
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case HANDLE_MESSAGE_REFRESH:
                loadProgressDialog();
                // The current time is shifted by subtracting MainApplication.timeDiff when it is
                // set, before the query range is built from it.
                Long nowDate = System.currentTimeMillis();
                if (MainApplication.timeDiff != null) {
                    nowDate = nowDate - MainApplication.timeDiff;
                }
                Date lastDate1 = new Date(nowDate);
                if (lastDate1 != null) {
                    loadData(getTime(lastDate1));
                }
                break;
            case HANDLE_SHOW_VIEW:
                dismissProgressDialog();
                // With no orders, the title, list and bottom bar are hidden in favour of the empty
                // notice.
                if (mData.size() == 0) {//没有数据时显示提示
                    tv_title.setVisibility(View.GONE);
                    mInvListView.setVisibility(View.GONE);
                    ll_bottom_get.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                    mInvListView.setVisibility(View.VISIBLE);
                    ll_bottom_get.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                    adapter.updateOrders(mData);
                }
                // Submit is enabled only with at least one selection and a rounded total of at
                // least 500. For example, orders of 300 and 150 give 450 and leave it disabled;
                // adding a 100 order gives 550 and enables it.
                if (isAllSelect > 0 && AppUtil.roundDouble(nums, 2) >= 500) {//满足这个条件后底部按钮才可点击
                    canSubmit = true;
                } else {
                    canSubmit = false;
                }
                btn_ok.setEnabled(canSubmit);
                // After load-more appends unselected orders, the count no longer equals the size,
                // so the select-all box is cleared here.
                if (isAllSelect != mData.size()) {
                    cb_select_all.setChecked(false);
                }
                tv_select_nums.setText(Html.fromHtml(String.format(getString(R.string.inv_select_nums), AppUtil.wrapWithFontColor("#22D0B4", isAllSelect + ""), AppUtil.wrapWithFontColor("#22D0B4", AppUtil.roundDouble(nums, 2) + ""))));
                // Ends the list's loading indicators on success; the failure branch does the same.
                stopLoad();
                break;
            case HANDLE_MESSAGE_FAIL:
                dismissProgressDialog();
                stopLoad();
                break;
        }
    }

    /**
     * Returns "start,end". The end is the given time as a 17-digit yyyyMMddHHmmssSSS string, and
     * the start is the 1st of January at zero time in the same 17-digit form.
     */
    private String getTime(Date date) {
        StringBuilder sb;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = 1 + calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The month is 1-based after the +1. Before the 15th of January the start moves back a
        // year, so on the 10th of January in year Y the start is (Y-1)0101000000000.
        if (month == 1 && day < 15) {//1月15日之前从上一年开始查询
            sb = new StringBuilder();
            sb.append(year - 1);
            sb.append("0101000000000");
        } else {
            sb = new StringBuilder();
            sb.append(year);
            sb.append("0101000000000");
        }
        return sb.toString() + ",".toString() + getDateSSS(date).toString();
    }

    /***
     * yyyyMMddHHmmssSSS的转换格式
     *
     * @param nowDate
     * @return
     */
    public String getDateSSS(Date nowDate) {
        // A new formatter is built for each call, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return dateFormat.format(nowDate);
    }

    private void stopLoad() {
        mInvListView.stopRefresh();
        mInvListView.stopLoadMore();
    }

    private void loadData(String time) {
        // A device code of 0 is treated as no network: loading stops, a notice is shown and no
        // request is sent.
        if (MainApplication.deviceCode == 0) {
            stopLoad();
            dismissProgressDialog();
            ToastUtils.getInstance(mContext).showToast(mContext.getString(R.string.no_net_notice_false));
            return;
        }
        // Requests 30 orders for the current page.
        OrderListPacket.Item item = new OrderListPacket.Item(OPT_QRY, page, 30, "");
        // The "gte,lte" pair applies to the two comma-separated ends of the time string.
        item.addCondition(new OrderListPacket.QryCondition("createtime", "gte,lte", time));//条件form
        item.addCondition(new OrderListPacket.QryCondition("drawingstate", "eq", "0"));
        item.addCondition(new OrderListPacket.QryCondition("ordertypeid", "eq", "01"));//订单类型id
        item.addCondition(new OrderListPacket.QryCondition("paystatus", "eq", "2"));
        // Requires MainApplication.currentPerson to be set, because its jid limits results to
        // orders this user created.
        item.addCondition(new OrderListPacket.QryCondition("creator", "eq", MainApplication.currentPerson.getJid()));
        ServerRequests.queryOrderList(item, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                // Results are passed to mBaseHandler as messages rather than updating views inside
                // the callback.
                if (success && result instanceof OrderListResponse) {
                    OrderListResponse response = (OrderListResponse) result;
                    List<OrderBean> mOrderList = response.getOrders();
                    // An empty page leaves the page number unchanged, so the next load-more asks
                    // for the same page again. New orders start unselected.
                    if (mOrderList != null && mOrderList.size() != 0) {
                        page = page + 1;
                        SelectOrderBean item;
                        for (OrderBean o : mOrderList) {
                            item = new SelectOrderBean();
                            item.setClickable(false);
                            item.setOrderBean(o);
                            mData.add(item);
                        }
                    }
                    Message msg = new Message();
                    msg.what = HANDLE_SHOW_VIEW;
                    mBaseHandler.sendMessage(msg);
                } else {
                    // On failure, the loaded data is kept and only the loading indicators are
                    // ended.
                    mBaseHandler.sendEmptyMessage(HANDLE_MESSAGE_FAIL);
                }
            }
        });
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // Adds the slide-left transition on top of the base back navigation.
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press that is not a repeat goes through the same path as the left nav button; the
        // method returns false in every case, so the key event is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        // Uses request code 3 as well, so a result code of 3 from the history screen also triggers
        // a reload.
        Intent intent = new Intent(mContext, InvHistoryActivity.class);
        startActivityForResult(intent, RESULT_OK);
        AppUtil.transitionSlide(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Resets paging, the list, the total and the selection, then calls initView, which
            // builds a new adapter, re-registers the listeners and posts a fresh load of page 1.
            page = 1;
            mData.clear();
            canSubmit = false;
            nums = 0;
            isAllSelect = 0;
            cb_select_all.setChecked(false);
            initView();
        }
    }
}
