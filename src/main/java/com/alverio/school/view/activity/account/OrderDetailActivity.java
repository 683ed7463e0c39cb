/*
 * Shows one order's details, lets the user pay, buy again or cancel it, and counts down the time
 * left to pay, cancelling the order when the count runs out. The order comes from the launching
 * intent and is refreshed from the server in loadData. Network callbacks post messages to
 * mHandler, and handleBaseMessage redraws through setOrderInfo or initTimeOutView on the handler's
 * thread. Both redraw methods use payRemainTime, which initTimeOutView derives from the order's
 * dates and the stored order-timeout hours, and both may start the shared payCountDownTimer,
 * guarded by isStartTimer. A broadcast receiver reloads the order when another screen reports that
 * orders need reloading.
 */
package com.alverio.school.view.activity.account;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.receiver.OrderChangeReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCancelResponse;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderDetailResponse;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Message codes consumed by handleBaseMessage; REFRESH_ORDER carries the fetched OrderBean in
     * obj, and the others carry nothing.
     */
    private final static int HANDLER_REFRESH_REMAIN_TIME = 1;
    private final static int HANDLER_REFRESH_ORDER = 2;
    private final static int HANDLER_REFRESH_CANCEL_ORDER = 3;
    private final static int HANDLER_REFRESH_TIMEOUT_ORDER = 4;

    /**
     * Created on the thread that builds the activity, so server callbacks that post here have
     * their view updates run on that thread's looper; every message is forwarded to
     * handleBaseMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            handleBaseMessage(msg);
            return false;
        }
    });

    private TextView          tvPayAmount, createTime, payTime, orderName, orderContent, orderAmount, orderStatus, orderId, remainTime, payType;
    private RelativeLayout    rlPayType, rlRemainTime, rlPayTime, rlOrderStatus;
    private OrderBean         order;

    private Button            btnPay, btnCancel;
    private String            intentOrderId;
    private ButtonClickListener onClickListener;
    private BroadcastReceiver orderChangeReceiver;
    /**
     * Milliseconds left to pay: written by initTimeOutView, lowered by 1000 on each countdown tick
     * and shown by setRemainTime.
     */
    private long              payRemainTime         = 0;
    Timer timer  = new Timer();
    /**
     * Cancelled when the order turns to status 2 and in onDestroy.
     */
    private CountDownTimer    payCountDownTimer;
    // 是否第一次计时
    private boolean isStartTimer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_order);
        StatusBarUtil.setDefaultStatusBarColor(this);
        onClickListener = new ButtonClickListener();
        Intent intent = getIntent();
        // Either a full serialized order or only its id may be passed; loadData prefers the bean's
        // id when both exist.
        order = (OrderBean) intent.getSerializableExtra("order");
        intentOrderId = intent.getStringExtra("orderId");
        // When set, open ConfirmOrderActivity screens are closed through MainApplication before
        // this screen is shown.
        boolean finishActivity = intent.getBooleanExtra("finishActivity", false);
        if (finishActivity) {
            MainApplication.finishActivitiesOfClass(ConfirmOrderActivity.class);
        }
        // Views must be bound before loadData, since its callbacks end in redraws that write to
        // them.
        initView();
        loadData();
        MainApplication.addActivity(this);
        
    }

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(R.string.detail_order);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        createTime = (TextView) findViewById(R.id.tv_create_time);
        payTime = (TextView) findViewById(R.id.tv_pay_time);
        orderName = (TextView) findViewById(R.id.tv_order_name);
        orderContent = (TextView) findViewById(R.id.tv_order_content);
        orderAmount = (TextView) findViewById(R.id.tv_order_amount);
        orderStatus = (TextView) findViewById(R.id.tv_order_status);
        orderId = (TextView) findViewById(R.id.tv_order_id);
        remainTime = (TextView) findViewById(R.id.tv_remain_time);
        payType = (TextView) findViewById(R.id.tv_pay_type);
        rlPayType = (RelativeLayout) findViewById(R.id.rl_pay_type);
        rlRemainTime = (RelativeLayout) findViewById(R.id.rl_remain_time);
        rlPayTime = (RelativeLayout) findViewById(R.id.rl_pay_time);
        rlOrderStatus = (RelativeLayout) findViewById(R.id.rl_order_status);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        // A bean from the intent is drawn at once; with only an id, the views stay empty until the
        // server reply arrives.
        if (order != null) {
            setOrderInfo(order, order.getPayStatus() == 1);
        }

        btnPay.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
    }

    // 处理消息
    @Override
    protected void handleBaseMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_REFRESH_REMAIN_TIME:
                setRemainTime();
                break;
            case HANDLER_REFRESH_ORDER:
                // Replaces the held order with the server's copy; a pending order (status 1) is
                // allowed to start the countdown.
                order = (OrderBean) msg.obj;
                setOrderInfo(order, order.getPayStatus() == 1);
                break;
            case HANDLER_REFRESH_CANCEL_ORDER:
                // Success reply to cancelOrder: status is set to 9 locally instead of being
                // fetched again, the screen is redrawn without a timer, and the order is broadcast
                // in a one-element list so other screens can update.
                if (order != null) {
                    order.setPayStatus(9);
                    setOrderInfo(order, false);

                    ArrayList<OrderBean> list = new ArrayList<OrderBean>();
                    list.add(order);
                    AppUtils.notifyOrderChange(mContext, null, null, list, false);
                }
                break;
            case HANDLER_REFRESH_TIMEOUT_ORDER:
                // Sent after a changed order-timeout value is saved, so the deadline is recomputed
                // from the new setting.
                if (order != null) {
                    initTimeOutView(order);
                }
                break;
        }

    }

    // 设置订单信息
    private void setOrderInfo(OrderBean order2, boolean isTimerStart) {
        // Fills the fields common to all states, switches rows and buttons by pay status, then
        // calls initTimeOutView, which formats the dates and recomputes payRemainTime; a countdown
        // starts here only when isTimerStart is set, payRemainTime is already positive from an
        // earlier calculation, and no tick has happened yet.
        float generalFee = order2.getGeneralFee();
        //取两位小数
        DecimalFormat df = new DecimalFormat("0.00");

        // The fee is shown with two decimals, e.g. 12.5 becomes ¥12.50.
        tvPayAmount.setText("¥" + df.format(generalFee));

        String payTypeId = order2.getPayTypeId();

        // Codes 01, 02 and 03 map to the UnionPay, WeChat Pay and Alipay labels; an unknown or
        // null code leaves the previous text in place.
        if (payTypeId != null) {
            String payType = "";
            if ("01".equals(payTypeId)) {
                payType = "银联支付";
            } else if ("02".equals(payTypeId)) {
                payType = "微信支付";
            } else if ("03".equals(payTypeId)) {
                payType = "支付宝支付";
            }

            if (!TextUtils.isEmpty(payType)) {
                this.payType.setText(payType);
            }
        }

        orderName.setText(order2.getOrderName());
        orderContent.setText(order2.getOrderContent());
        orderAmount.setText(order2.getAmount() + "");
        orderId.setText(order2.getOrderId());

        int status = order2.getPayStatus();
        // Status 1 is the unpaid state: the remaining-time row is visible, the cancel button is
        // shown and the main button reads pay now.
        if (status == 1) {
            rlOrderStatus.setVisibility(View.VISIBLE);
            rlPayTime.setVisibility(View.GONE);
            rlPayType.setVisibility(View.GONE);
            rlRemainTime.setVisibility(View.VISIBLE);
            if (payRemainTime > 0 && isTimerStart && !isStartTimer) {
                // Each tick takes 1000 from payRemainTime; e.g. 3500 becomes 2500, 1500, then 500,
                // which is below 1000, so the timer stops itself and onFinish sends the cancel
                // request, while the label is refreshed one last time.
                payCountDownTimer = new CountDownTimer(payRemainTime,1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Marks that a countdown has run, so later redraws do not start another
                        // one.
                        isStartTimer = true;
                        payRemainTime = payRemainTime-1000;
                        if (payRemainTime<1000){
                            cancel();
                            onFinish();
                        }
                        mHandler.sendEmptyMessage(HANDLER_REFRESH_REMAIN_TIME);
                    }

                    @Override
                    public void onFinish() {
                        cancelOrder();
                    }
                }.start();
            }

            orderStatus.setText("待支付");
            orderStatus.setTextColor(getResources().getColor(R.color.red));
            btnCancel.setVisibility(View.VISIBLE);
            btnPay.setText("立即支付");
        } else if (status == 2) {
            if (payCountDownTimer != null) {
                payCountDownTimer.cancel();
            }
            rlOrderStatus.setVisibility(View.GONE);
            rlPayTime.setVisibility(View.VISIBLE);
            rlPayType.setVisibility(View.VISIBLE);
            rlRemainTime.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btnPay.setText("再次购买");
        } else if (status == 9) {
            rlOrderStatus.setVisibility(View.VISIBLE);
            rlPayTime.setVisibility(View.GONE);
            rlPayType.setVisibility(View.GONE);
            rlRemainTime.setVisibility(View.GONE);

            orderStatus.setText("已取消");
            orderStatus.setTextColor(getResources().getColor(R.color.theme_green));
            btnCancel.setVisibility(View.GONE);
            btnPay.setText("再次购买");
        }
        // Runs last for every status, so the date texts and remaining time reflect order2.
        initTimeOutView(order2);
    }

    // 设置剩余支付时间
    private void setRemainTime() {
        // Splits milliseconds into whole hours, minutes and seconds; e.g. 3,725,000 ms gives
        // 01时02分05秒. Hours are not wrapped at 24.
        int hours = (int) (payRemainTime / 1000 / 60 / 60);
        int minutes = (int) (payRemainTime / 1000 / 60 % 60);
        int seconds = (int) (payRemainTime / 1000 % 60);
        String timeStr = String.format("%02d时%02d分%02d秒", hours, minutes, seconds);
        remainTime.setText(timeStr);
    }

    // 加载数据
    private void loadData() {
        String detailOrderId = null;
        if (order != null) {
            detailOrderId = order.getOrderId();
        } else if (intentOrderId != null) {
            detailOrderId = intentOrderId;
        }
        // With no id at all the detail query is skipped, but the timeout config is still fetched.
        if (detailOrderId != null) {
            ServerRequests.queryOrderDetail(detailOrderId, new ServerRequests.ResultCallback() {

                @Override
                public void onResult(boolean flag, Object obj) {
                    // Failed or unexpected replies are dropped silently; a good reply goes to the
                    // handler rather than touching views from the callback.
                    if (flag && obj instanceof OrderDetailResponse) {
                        OrderBean order = ((OrderDetailResponse) obj).getOrder();
                        Message msg = new Message();
                        msg.what = HANDLER_REFRESH_ORDER;
                        msg.obj = order;
                        mHandler.sendMessage(msg);
                    }
                }

            });
        }

        // 这是获得超时时间
        ServerRequests.getSystemConfig(GeneralManager.getUserJid2(), GeneralManager.getServiceSystemConfig(), new ServerRequests.ResultCallback() {

            @Override
            public void onResult(boolean flag, Object obj) {
                // Merges the server's order-timeout value into the system_config map saved in
                // preferences.
                if(flag && obj != null && obj instanceof SystemConfigPacket) {
                    SystemConfigPacket packet = (SystemConfigPacket) obj;
                    HashMap<String, String> netmap = packet.getConfigValues();
                    HashMap<String, String> localmap = (HashMap<String, String>) PrefsUtil.getStringMap(MainApplication.appContext, "system_config", "star_prefsname");
                    if(localmap == null) {
                        localmap = new HashMap<>();
                    }
                    // A reply with more than one entry is ignored, so only single-key replies are
                    // merged.
                    if (netmap.size()>1){
                        return;
                    }
                    Set<String> keys = netmap.keySet();
                    for (String key2 : keys) {
                        // An unchanged value ends processing with no redraw; a new value is saved
                        // and triggers HANDLER_REFRESH_TIMEOUT_ORDER.
                        if(TextUtils.equals(netmap.get(key2), localmap.get(key2))){
                            return;
                        } 
                        
                        localmap.put(key2, netmap.get(key2));
                        PrefsUtil.putStringMap(MainApplication.appContext, "system_config", localmap, "star_prefsname");
                        Message msg = new Message();
                        msg.what = HANDLER_REFRESH_TIMEOUT_ORDER;
                        mHandler.sendMessage(msg);
                        
                    }
                }
            }
            
            
        }, mContext, "order-timeout");
        
    }

    // 取消订单
    private void cancelOrder() {
        // When MainApplication.deviceCode is 0, the no_net_notice_false toast is shown and no
        // request is sent; the countdown's onFinish also reaches this path.
        if (MainApplication.deviceCode == 0) {
            ToastUtils.getInstance(mContext).showToast(mContext.getString(R.string.no_net_notice_false));
            return;
        }

        if (order == null) {
            return;
        }
        // Only a successful OrderCancelResponse updates the screen, and that update runs through
        // HANDLER_REFRESH_CANCEL_ORDER.
        ServerRequests.cancelOrder(order.getOrderId(), new ServerRequests.ResultCallback() {

            @Override
            public void onResult(boolean flag, Object obj) {
                if (flag) {
                    boolean isOrderCancelResponse = obj instanceof OrderCancelResponse;
                    if (flag && isOrderCancelResponse) {
                        Message msg = new Message();
                        msg.what = HANDLER_REFRESH_CANCEL_ORDER;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // The receiver is created once and reused; unregisterReceivers clears it, so the next
        // registration builds a new one.
        if (orderChangeReceiver == null) {
            orderChangeReceiver = new OrderChangeReceiver() {

                @Override
                public void onOrderChanged(List<OrderBean> addedOrders, List<OrderBean> removedOrders,
                        List<OrderBean> modifiedOrders, boolean orderNeedReload) {
                    Message msg = new Message();
                    // Only reload requests matter here; the added, removed and modified lists are
                    // passed on but not read.
                    processOrderChange(addedOrders, removedOrders, modifiedOrders, orderNeedReload);
                   
                }
            };
        }
        registerReceiver(orderChangeReceiver, new IntentFilter("com.alverio.torvodex.notify_order_change"));
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onFinish cannot send a cancel request after the screen is
        // gone.
        if (payCountDownTimer != null) {
            payCountDownTimer.cancel();
        }
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        if (orderChangeReceiver != null) {
            unregisterReceiver(orderChangeReceiver);
            orderChangeReceiver = null;
        }
    }

    // 点击事件
    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // An unpaid order goes to ConfirmOrderActivity as the bean to be paid; any other
                // status passes only the product id, for buying the same product again.
                case R.id.btn_pay:
                    if (order == null) {
                        break;
                    }
                    int payStatus = order.getPayStatus();
                    Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                    if (payStatus == 1) {
                        intent.putExtra("order", order);
                    } else {
                        intent.putExtra("productId", order.getProduct().getId());
                    }

                    mContext.startActivity(intent);
                    AppUtil.getStatusBarHeight(mContext);
                    break;
                case R.id.btn_cancel:
                    // Asks for confirmation first; only the positive answer calls cancelOrder, and
                    // the negative does nothing.
                    DialogUtils.showBlueDialog("", "确定取消订单？", "是", "否", mContext, new DialogUtils.BlueDialogListener() {

                        @Override
                        public void onPositive() {
                            cancelOrder();
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Parses the 17-digit server timestamps (yyyyMMddHHmmssSSS), shows the create and pay times as
     * yyyy-MM-dd HH:mm, and sets payRemainTime to the create time plus order-timeout hours minus
     * the server's current date. E.g. created at 10:00, a timeout of 2 and a current time of 11:30
     * give 1,800,000 ms. A null bean does nothing.
     */
    public void initTimeOutView(OrderBean bean){
        if (bean != null) {
            SimpleDateFormat serF =  new SimpleDateFormat("yyyyMMddHHmmssSSS");
            SimpleDateFormat myF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date start;
            try {
                start = serF.parse(bean.getCreateDate());
                createTime.setText(myF.format(start));
                // The pay date is shown only when it has exactly 17 characters; otherwise the
                // field keeps its text.
                if(bean.getPayDate() != null && bean.getPayDate().length() == 17) {
                    Date pp = serF.parse(bean.getPayDate());
                    payTime.setText(myF.format(pp));
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(start);
                HashMap<String ,String> map = (HashMap<String, String>) PrefsUtil.getStringMap(MainApplication.appContext, "system_config", "star_prefsname");
                long time = 0;
                // A missing setting means 0 hours, so the deadline equals the create time.
                if(map != null && map.size() > 0 && map.get("order-timeout") != null) {
                    time = Integer.parseInt(map.get("order-timeout"));
                }
                calendar.add(Calendar.HOUR, (int) time);
                // Without a valid current date, payRemainTime keeps its previous value.
                if(bean.getCurrentDate() != null && bean.getCurrentDate().length() == 17) {
                    Date now = serF.parse(bean.getCurrentDate());
                    payRemainTime = calendar.getTimeInMillis()-now.getTime();
                }
            } catch (ParseException e) {
                // A malformed date skips the rest of the calculation, but the status layout below
                // still runs.
                e.printStackTrace();
            }
            
            int status = bean.getPayStatus();
            // Same per-status layout as setOrderInfo, except that status 2 here does not stop the
            // countdown.
            if (status == 1) {
                rlOrderStatus.setVisibility(View.VISIBLE);
                rlPayTime.setVisibility(View.GONE);
                rlPayType.setVisibility(View.GONE);
                rlRemainTime.setVisibility(View.VISIBLE);
                // A countdown starts whenever time is left and none has ticked yet; its ticks
                // follow the same rules as the one in setOrderInfo.
                if(payRemainTime > 0 && bean.getPayStatus() == 1 && !isStartTimer) {
                    
                    payCountDownTimer = new CountDownTimer(payRemainTime,1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            isStartTimer = true;
                            payRemainTime = payRemainTime-1000;
                            if (payRemainTime<1000){
                                cancel();
                                onFinish();
                            }
                            mHandler.sendEmptyMessage(HANDLER_REFRESH_REMAIN_TIME);
                        }

                        @Override
                        public void onFinish() {
                            cancelOrder();
                            
                        }
                    }.start();
                    
                }
                orderStatus.setText("待支付");
                orderStatus.setTextColor(getResources().getColor(R.color.red));
                btnCancel.setVisibility(View.VISIBLE);
                btnPay.setText("立即支付");
            } else if (status == 2) {
                rlOrderStatus.setVisibility(View.GONE);
                rlPayTime.setVisibility(View.VISIBLE);
                rlPayType.setVisibility(View.VISIBLE);
                rlRemainTime.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                btnPay.setText("再次购买");
            } else if (status == 9) {
                rlOrderStatus.setVisibility(View.VISIBLE);
                rlPayTime.setVisibility(View.GONE);
                rlPayType.setVisibility(View.GONE);
                rlRemainTime.setVisibility(View.GONE);
                orderStatus.setText("已取消");
                orderStatus.setTextColor(getResources().getColor(R.color.theme_green));
                btnCancel.setVisibility(View.GONE);
                btnPay.setText("再次购买");
            }
        }
    }

    private Object  lock = new Object();

    /**
     * Reloads the order from the server when the broadcast asks for it.
     */
    private synchronized void processOrderChange(List<OrderBean> addedOrders, List<OrderBean> removedOrders,
            List<OrderBean> modifiedOrders, boolean orderNeedReload) {
        
        synchronized (lock) {
            if (orderNeedReload) {
                loadData();
            }
        }
    }
}
