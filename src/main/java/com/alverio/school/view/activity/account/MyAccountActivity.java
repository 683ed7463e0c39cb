package com.alverio.school.view.activity.account;

import android.os.Bundle;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.ProductListAdapter;
import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.product.response.ProductListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Top-up: the products on sale (queryProductByArea), opened where a call fails for lack of
 * balance. A product in stock opens ConfirmOrderActivity (ProductListAdapter does that).
 */
public class MyAccountActivity extends BaseActivity {

    private List<ProductBean> products = new ArrayList<ProductBean>();
    private ProductListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        titleText.setText(R.string.personal_account);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        adapter = new ProductListAdapter(this, products);
        ((ListView) findViewById(R.id.lv_product)).setAdapter(adapter);
        loadProducts();
        MainApplication.addActivity(this);
    }

    private void loadProducts() {
        loadProgressDialog();
        Map<String, Object> params = new HashMap<String, Object>();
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
                            products.clear();
                            products.addAll(((ProductListResponse) data).getProducts());
                            adapter.notifyDataSetChanged();
                        } else {
                            mToast.showToast(data instanceof String ? (String) data : "网络不给力,请重试!");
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
