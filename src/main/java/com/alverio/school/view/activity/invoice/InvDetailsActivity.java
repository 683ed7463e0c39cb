/*
 * Displays one Invoice passed in the intent. This covers its title, its amount rounded to two
 * places, the recipient and address, a status label coloured by status code, the claim time, and
 * its orders in a non-scrolling list. Only status 1 shows the cancel button, and only status 3
 * shows the courier block. Cancelling asks for confirmation and calls
 * ServerRequests.cancelInvoice. Every reply then sets result 3 and finishes. The error code
 * "0180132" also posts SHOW_HAS_INV_FIAL for a toast.
 */
package com.alverio.school.view.activity.invoice;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.InvDetailsAdapter;
import com.alverio.school.view.view.NoScrollListView;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;

/**
 * 功能：发票详情
 */
public class InvDetailsActivity extends BaseActivity{
    /**
     * This is the handler message code posted when a cancel reply carries the error code
     * "0180132".
     */
    public static final int SHOW_HAS_INV_FIAL = 180132;

    private TextView tv_inv_title;
    private TextView tv_money;
    private TextView tv_claim_time;
    private TextView tv_status;
    private TextView tv_people;
    private TextView tv_phone;
    private TextView tv_data_address;
    private TextView tv_address;
    private TextView tv_express;
    private TextView tv_express_no;
    private Button btn_ok;
    private NoScrollListView lv_inv_details;
    private InvDetailsAdapter adapter;
    private Invoice invoice;
    private ScrollView scrollView;
    private LinearLayout ll_express;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inv_details);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initView();
        initData();
        // Scrolls to y = 20 after initView and initData have filled the views.
        scrollView.smoothScrollTo(0, 20);
        MainApplication.addActivity(this);
    }

    private void initView() {
        // The invoice is read first. initData skips all filling when it is null, but the cancel
        // handler uses it without a check.
        invoice = (Invoice) getIntent().getSerializableExtra("invoice");
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.inv_details));

        tv_inv_title = (TextView) findViewById(R.id.tv_inv_title);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_claim_time = (TextView) findViewById(R.id.tv_claim_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        scrollView= (ScrollView) findViewById(R.id.sv_inv_details);
        tv_data_address = (TextView) findViewById(R.id.tv_data_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_express = (TextView) findViewById(R.id.tv_express);
        tv_express_no = (TextView) findViewById(R.id.tv_express_no);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        ll_express = (LinearLayout) findViewById(R.id.ll_express);

        lv_inv_details = (NoScrollListView) findViewById(R.id.lv_inv_details);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()){
                    return;
                }
                DialogUtils.showCommonDialog("确认取消索取该发票",
                        getString(R.string.update_paw_true),
                        getString(R.string.cancel),
                        mContext,
                        new DialogUtils.CancelDialogListener(){
                            @Override
                            public void onPositive() {
                                // Sends the invoice id together with an empty string as the second
                                // argument.
                                ServerRequests.cancelInvoice(invoice.getInvoiceId(), "", new ServerRequests.ResultCallback() {
                                    @Override
                                    public void onResult(boolean success, Object data) {
                                        // The success flag is ignored. On every reply the activity
                                        // sets result 3 and finishes, and only the matching error
                                        // code also posts the toast message.
                                        if (data != null && data instanceof ErrorPacket){
                                            String code = ((ErrorPacket) data).getCode();
                                            if ("0180132".equals(code)) {
                                                mBaseHandler.sendEmptyMessage(SHOW_HAS_INV_FIAL);
                                            }
                                        }
                                        mContext.setResult(3);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
            }
        });


    }


    private void initData() {
        if (invoice != null){
            tv_inv_title.setText(AppUtil.isBlank(invoice.getInvoiceTitle())?"":invoice.getInvoiceTitle());
            String money = invoice.getInvoiceMoney();
            // A blank amount shows as "0". Otherwise the text is parsed as a double and passed to
            // roundDouble with 2, so non-numeric text makes parseDouble throw
            // NumberFormatException.
            money = AppUtil.isBlank(money) ? "0" : (AppUtil.roundDouble(Double.parseDouble(money),2)+"");
            tv_money.setText(money + "元");
            tv_people.setText(AppUtil.isBlank(invoice.getRecipients())?"":invoice.getRecipients());
            tv_phone.setText(AppUtil.isBlank(invoice.getPhone())?"":invoice.getPhone());
            tv_data_address.setText(AppUtil.isBlank(invoice.getArea())?"":invoice.getArea());
            tv_address.setText(AppUtil.isBlank(invoice.getAddress()) ? "" : invoice.getAddress());

            // For a status outside 1, 2, 3, 4 and 9, both stay empty, and an empty colour and
            // label are wrapped.
            String color = "";
            String status="";
            // Status 1 shows the cancel button, status 3 shows the courier name and tracking
            // number, and statuses 4 and 9 share the cancelled label and grey colour.
            switch (invoice.getStatus()){
                case 1:
                    color ="#FF3B30";
                    status = getString(R.string.inv_has_claim);
                    btn_ok.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    color ="#22D0B4";
                    status = getString(R.string.inv_has_open);
                    break;
                case 3:
                    color ="#8F8F94";
                    status = getString(R.string.inv_give);
                    ll_express.setVisibility(View.VISIBLE);
                    tv_express.setText(AppUtil.isBlank(invoice.getLogCompany())?"":invoice.getLogCompany());
                    tv_express_no.setText(AppUtil.isBlank(invoice.getTrackingNo()) ?"" : invoice.getTrackingNo());
                    break;
                case 4:
                case 9:
                    color ="#8F8F94";
                    status = getString(R.string.inv_cancel);
                    break;
            }
            // The coloured label is built as HTML markup and parsed with Html.fromHtml before
            // being shown.
            String temp = AppUtil.wrapWithFontColor(color, status);
            tv_status.setText(Html.fromHtml(temp));
            // createDate is first parsed by parseCompactTimestamp, then formatted for display.
            tv_claim_time.setText(AppUtil.formatDateTime(AppUtil.parseCompactTimestamp(invoice.getCreateDate())));

            // The adapter receives the invoice's order list directly, and NoScrollListView lets
            // the list sit inside the ScrollView.
            adapter = new InvDetailsAdapter(mContext, invoice.getOrderBeans());
            lv_inv_details.setAdapter(adapter);
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is routed to HandleLeftNavBtn, and the method returns
        // false either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what){

            // This toast can be posted just before the activity finishes, in the cancel callback.
            case SHOW_HAS_INV_FIAL:
                mToast.show("状态已变更，不能取消申请");
                break;
        }
    }
}
