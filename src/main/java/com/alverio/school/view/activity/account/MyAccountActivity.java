/*
 * Lists the first page of products on sale and offers a title-bar menu for the records, orders and
 * invoices screens. Products are loaded once in onCreate into a list the adapter shares, and a
 * failure shows the server's message when one came back. Each time the screen resumes it asks for
 * the count of unpaid orders and shows it on the menu, or hides it when there are none or the
 * query failed. The menu's rows call back into onClick, which closes the menu and opens the chosen
 * screen.
 */
package com.alverio.school.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.invoice.InvAdminActivity;
import com.alverio.school.view.adapter.ProductListAdapter;
import com.alverio.school.view.view.AccountPopupWindow;
import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCountResponse;
import com.torvodex.umtv.simplexmpp.protocol.product.response.ProductListResponse;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Top-up: the products on sale (queryProductByArea), opened from the Me tab and where a call fails
 * for lack of balance. A product in stock opens ConfirmOrderActivity (ProductListAdapter does that).
 * The title bar's menu (AccountPopupWindow) opens the call and SMS records, the orders, with the
 * count of unpaid ones (queryOrderCount), and the invoices.
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared with ProductListAdapter and changed in place, so notifyDataSetChanged is enough to
     * redraw.
     */
    private List<ProductBean> products = new ArrayList<ProductBean>();
    private ProductListAdapter adapter;
    private AccountPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        titleText.setText(R.string.personal_account);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(getString(R.string.account_menu));
        // The popup gets this screen as its click listener, which is how its rows reach onClick.
        popupWindow = new AccountPopupWindow(this, this);
        adapter = new ProductListAdapter(this, products);
        ((ListView) findViewById(R.id.lv_product)).setAdapter(adapter);
        loadProducts();
        MainApplication.addActivity(this);
    }

    private void loadProducts() {
        loadProgressDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the first 20 products, from index 0, are requested in this one call.
        params.put("start_index", 0);
        params.put("page_size", 20);
        ServerRequests.queryProductList(params, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(final boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (success && data instanceof ProductListResponse) {
                            // Cleared before filling, so the result replaces rather than extends
                            // the list.
                            products.clear();
                            products.addAll(((ProductListResponse) data).getProducts());
                            adapter.notifyDataSetChanged();
                        } else {
                            // A String result is the server's message and is shown as is; anything
                            // else gets the generic toast.
                            mToast.showToast(data instanceof String ? (String) data : "网络不给力,请重试!");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, so the count is fresh after returning from an order or payment
        // screen.
        ServerRequests.queryOrderCount(new ServerRequests.ResultCallback() {
            @Override
            public void onResult(final boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A count above zero shows the unpaid badge; zero or a failed query hides
                        // it.
                        if (success && ((OrderCountResponse) data).getCount() > 0) {
                            popupWindow.showUnpaidAmount(((OrderCountResponse) data).getCount());
                        } else {
                            popupWindow.hideUnpaidAmount();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void HandleRightNavBtn(View view) {
        // The menu drops down below the tapped title-bar button.
        popupWindow.showAsDropDown(view);
    }

    /** The rows of the title bar's menu. */
    @Override
    public void onClick(View v) {
        // Closes the menu first so it is gone whichever row was tapped.
        popupWindow.dismiss();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_pop_window_call_list:
                // Calls and SMS share ConsumeListActivity; the type extra picks which records it
                // lists.
                intent.setClass(this, ConsumeListActivity.class).putExtra("type", QueryRecordPacket.TYPE_VOICE);
                break;
            case R.id.rl_pop_window_sms_list:
                intent.setClass(this, ConsumeListActivity.class).putExtra("type", QueryRecordPacket.TYPE_SMS);
                break;
            case R.id.rl_pop_window_my_order:
                intent.setClass(this, MyOrderActivity.class);
                break;
            case R.id.rl_pop_window_invoice_list:
                intent.setClass(this, InvAdminActivity.class);
                break;
            // Any other view id leaves without starting anything.
            default:
                return;
        }
        startActivity(intent);
        AppUtil.transitionSlide(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeActivity(this);
    }
}
