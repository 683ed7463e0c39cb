/*
 * Shows a summary of a just-paid order and links to its full detail screen. onCreate reads the
 * order id from the intent, loadData queries the server, and the callback posts the order to
 * mHandler so that handleBaseMessage calls setOrderInfo on the handler's thread. setOrderInfo
 * fills the views and only then attaches the detail button's listener, so the button does nothing
 * until the order has loaded.
 */
package com.alverio.school.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderDetailResponse;

import java.text.DecimalFormat;

// 支付成功
public class PaySuccessActivity extends BaseActivity {

    /**
     * The only message code handled; obj carries the fetched OrderBean.
     */
    private final static int HANDLER_REFRESH_ORDER = 2;
    
    private TextView tvOrderId, tvProductName, tvProductCount, tvPayType, tvPayAmount;
    private Button btnOrderDetail;
    private String orderId;
    /**
     * Forwards every message to handleBaseMessage, so network replies update views on the thread
     * that created the activity.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            handleBaseMessage(msg);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        StatusBarUtil.setDefaultStatusBarColor(this);
        mContext = this;
        // The id goes to loadData as received; no order bean is read from the intent.
        orderId = getIntent().getStringExtra("orderId");
        initView();
        loadData();
        MainApplication.addActivity(this);
    }
    
    private void initView() {
        initBaseView();

        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(R.string.detail_order);

        tvOrderId = (TextView)findViewById(R.id.tv_order_id);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductCount = (TextView) findViewById(R.id.tv_product_count);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        btnOrderDetail = (Button) findViewById(R.id.btn_order_detail);
    }
    
    // 处理消息
    @Override
    protected void handleBaseMessage(Message msg) {
        switch(msg.what) {
            case HANDLER_REFRESH_ORDER:
                setOrderInfo((OrderBean) msg.obj);
                break;
        }
        
    }
    
    // 设置订单信息
    private void setOrderInfo(final OrderBean order) {
        // A null order from the reply leaves all fields and the button unchanged.
        if (order != null) {
            float generalFee = order.getGeneralFee();
            //取两位小数
            DecimalFormat df = new DecimalFormat("0.00");

            tvOrderId.setText(order.getOrderId());
            tvProductName.setText(order.getOrderName());
            tvProductCount.setText(order.getAmount() + "");
            String payType = "";
            String payTypeId = order.getPayTypeId();
            // Same code-to-label mapping as the detail screen: 01, 02 and 03 give UnionPay, WeChat
            // Pay and Alipay, and other codes keep the layout's text.
            if ("01".equals(payTypeId)) {
                payType = "银联支付";
            } else if ("02".equals(payTypeId)) {
                payType = "微信支付";
            } else if ("03".equals(payTypeId)) {
                payType = "支付宝支付";
            }
            if (!TextUtils.isEmpty(payType)) {
                tvPayType.setText(payType);
            }
            // Two decimals, e.g. a fee of 8 shows as ¥8.00.
            tvPayAmount.setText("¥" + df.format(generalFee));

            btnOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PaySuccessActivity.this, OrderDetailActivity.class);
                    // The loaded bean is passed whole, so the detail screen can draw it at once
                    // before its own refresh.
                    intent.putExtra("order", order);
                    PaySuccessActivity.this.startActivity(intent);
                    AppUtil.getStatusBarHeight(mContext);
                }
            });
        }
    }
    
    // 加载数据
    private void loadData() {
        ServerRequests.queryOrderDetail(orderId, new ServerRequests.ResultCallback() {
            
            @Override
            public void onResult(boolean flag, Object obj) {
                // Failed or unexpected replies are dropped, leaving the screen unfilled.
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
}
