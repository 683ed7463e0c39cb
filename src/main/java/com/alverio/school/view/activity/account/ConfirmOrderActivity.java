/*
 * Shows one product with a quantity stepper and a running total, then pays for it. The product
 * comes from the intent, from a given unpaid order, or from a detail query by id; until it arrives
 * the pay button does nothing. Without an order, paying first creates one for the chosen quantity,
 * keeps it in the order field and then requests payment data; with an order, it goes straight to
 * the payment request. On success the post data and the order go to WapPayActivity and this screen
 * closes.
 */
package com.alverio.school.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.view.AmountView;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCreateResponse;
import com.torvodex.umtv.simplexmpp.protocol.pay.response.CallPayResponse;
import com.torvodex.umtv.simplexmpp.protocol.product.response.ProductDetailResponse;

/**
 * Confirms a purchase and pays it. Started with a "product" (product list), a "productId" (buy
 * again) or an unpaid "order" (pay again). Paying creates the order (createorder) unless one is
 * given, asks epay for the UnionPay form (callpay) and shows it in WapPayActivity.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /** UnionPay, the payment WapPayActivity shows. */
    private static final String PAY_TYPE_UNIONPAY = "01";

    /**
     * Null until a product is known; onClick ignores taps while it is null.
     */
    private ProductBean product;
    /**
     * Once set, every tap pays this order instead of creating a new one, so a failed payment is
     * retried on the same order.
     */
    private OrderBean order;
    private TextView nameView;
    private TextView priceView;
    private TextView totalView;
    private AmountView amountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        titleText.setText("Buy");
        showLeftTxtBtn(R.drawable.bg_back_selector);
        nameView = (TextView) findViewById(R.id.tv_product_name);
        priceView = (TextView) findViewById(R.id.tv_product_price);
        totalView = (TextView) findViewById(R.id.tv_total_fee);
        amountView = (AmountView) findViewById(R.id.av_amount);
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(View view, int amount) {
                showTotal();
            }
        });
        findViewById(R.id.btn_pay).setOnClickListener(this);

        Intent intent = getIntent();
        // An order takes precedence over a product extra, and the order's own product replaces it.
        order = (OrderBean) intent.getSerializableExtra("order");
        product = (ProductBean) intent.getSerializableExtra("product");
        if (order != null) {
            product = order.getProduct();
            showProduct();
            // Stock and amount are both set to the order's amount and the stepper is disabled, so
            // the quantity cannot change.
            amountView.setGoodsStorage(order.getAmount());
            amountView.setAmount(order.getAmount());
            amountView.setEnabled(false);
            // The unit price is derived from the order: a total of 30 for an amount of 3 shows 10.
            priceView.setText(String.valueOf(order.getTotalFee() / order.getAmount()));
            totalView.setText(String.valueOf(order.getTotalFee()));
        } else if (product != null) {
            showProduct();
        } else {
            // With neither extra given, the product is fetched by id and shown when the answer
            // arrives.
            loadProduct(intent.getStringExtra("productId"));
        }
        MainApplication.addActivity(this);
    }

    private void loadProduct(String productId) {
        loadProgressDialog();
        ServerRequests.queryProductDetail(productId, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(final boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (success && data instanceof ProductDetailResponse) {
                            product = ((ProductDetailResponse) data).getProduct();
                            showProduct();
                        } else {
                            // On failure product stays null, so the pay button stays inert.
                            mToast.showToast("网络不给力,请重试!");
                        }
                    }
                });
            }
        });
    }

    private void showProduct() {
        if (product == null) {
            return;
        }
        nameView.setText(product.getName());
        priceView.setText(String.valueOf(product.getSellingPrice()));
        // Caps the stepper at the stock on hand.
        amountView.setGoodsStorage(product.getStockQuantity());
        showTotal();
    }

    private void showTotal() {
        if (product != null) {
            // Total is price times quantity, recomputed on each stepper change; a price of 12 with
            // 3 chosen shows 36.
            totalView.setText(String.valueOf(product.getSellingPrice() * amountView.getAmount()));
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated quick taps are dropped by isFastClick.
        if (AppUtil.isFastClick() || product == null) {
            return;
        }
        if (order != null) {
            pay(order);
            return;
        }
        if (amountView.getAmount() <= 0) {
            mToast.showToast("请选择购买数量");
            return;
        }
        // The dialog stays open after a successful create; pay opens it again and dismisses it
        // when payment data returns.
        loadProgressDialog();
        ServerRequests.createOrder(product, PAY_TYPE_UNIONPAY, amountView.getAmount(), new ServerRequests.ResultCallback() {
            @Override
            public void onResult(final boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success && data instanceof OrderCreateResponse
                                && ((OrderCreateResponse) data).getOrder() != null) {
                            order = ((OrderCreateResponse) data).getOrder();
                            // The created order gets the local product and chosen amount before it
                            // is kept and sent on to WapPayActivity.
                            order.setProduct(product);
                            order.setAmount(amountView.getAmount());
                            pay(order);
                        } else {
                            dismissProgressDialog();
                            mToast.showToast("创建订单失败");
                        }
                    }
                });
            }
        });
    }

    private void pay(final OrderBean payOrder) {
        loadProgressDialog();
        ServerRequests.payCall(payOrder.getOrderId(), PAY_TYPE_UNIONPAY, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(final boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (success && data instanceof CallPayResponse
                                && ((CallPayResponse) data).getPayInfo() != null) {
                            Intent intent = new Intent(mContext, WapPayActivity.class);
                            // The pay page receives the payment post data under content and the
                            // order under order.
                            intent.putExtra("content", ((CallPayResponse) data).getPayInfo().getPostData());
                            intent.putExtra("order", payOrder);
                            startActivity(intent);
                            AppUtil.transitionSlide(mContext);
                            // Finishing means back from the pay page does not return here.
                            finish();
                        } else {
                            // The order field stays set, so the next tap asks for payment data
                            // again.
                            mToast.showToast("支付失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeActivity(this);
    }
}
