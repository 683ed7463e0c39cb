/*
 * Shows a claim form for the Invoice passed in the intent, fills it from the invoice settings
 * saved on the server, and submits a create-invoice request. The flow starts in initView. It reads
 * the invoice and its amount, attaches the input watchers and calls qryInvoiceMap. That callback
 * stores the saved values and ids in fields and posts QRY_INVOICE_MAP, and handleBaseMessage then
 * copies them into the views. Pressing btn_ok opens a summary dialog. Confirming it calls
 * createInvoice either directly or after editInvoiceMap, depending on isUpdate. Every server
 * result comes back as a message code that shows a toast or finishes the activity with result 3.
 */
package com.alverio.school.view.activity.invoice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.view.activity.WebPageActivity;
import com.alverio.school.wheel.widget.BaseCityActivity;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceCreatePacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceEditMapPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceQryMapPacket;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;

public class InvClaimActivity extends BaseCityActivity implements View.OnClickListener{
    /**
     * These are message codes for mBaseHandler, all handled in handleBaseMessage. RESULT_OK here
     * is a message code (4045), not the result code given to setResult.
     */
    public static final int QRY_INVOICE_MAP = 4042;
    public static final int LOCATION_CHANGE = 4043;
    public static final int SHOW_OK = 4044;
    public static final int RESULT_OK = 4045;
    public static final int SHOW_FIAL = 40444;
    public static final int SHOW_NOT_NETWORK_FIAL = 40445;
    public static final int SHOW_HAS_INV_FIAL = 180122;



    private TextView tv_data_address;
    private EditText ed_inv_title;
    private EditText ed_inv_people;
    private EditText ed_inv_phone;
    private EditText ed_inv_address;
    private ImageView edit_inv_clear_btn,edit_inv_clear_btn1,edit_inv_clear_btn2,edit_inv_clear_btn3;
    /**
     * Holds the last area chosen in the address selector and is passed back to it as the starting
     * value. It starts empty.
     */
    private String location="";
    private TextView tv_money;
    /**
     * The amount string taken from the intent invoice. It is shown with a 元 suffix and written
     * back onto the invoice before submission.
     */
    private String money;
    private Button btn_ok;
    private Invoice invoice;
    /**
     * Both ids come from the settings query. They are replaced by the ids a successful
     * editInvoiceMap returns, and they are sent with createInvoice.
     */
    private String invoiceSetId;
    private String addressId;
    /**
     * These hold the values loaded from the server. They are used to prefill the form and are
     * compared by isUpdate. They stay null when the query fails or returns no invoice.
     */
    private String title,people,phone,address,area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inv_claim);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initView();
        initData();
        MainApplication.addActivity(this);

    }

    /**
     * Loads the province, city and district arrays from BaseCityActivity only when any of them is
     * null or empty, so the address selector has data to show.
     */
    private void initData() {

        // 判断是否初始化了数据
        if (provinces == null || provinces.length == 0 || cities == null
                || cities.length == 0 || districts == null
                || districts.length == 0) {
            // 初始化省市区地址
            initProvinceDatas();
        }

    }

    private void initView() {

        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(getString(R.string.inv_explain));
        titleText.setText(getString(R.string.inv_claim));
        edit_inv_clear_btn = (ImageView) findViewById(R.id.edit_inv_clear_btn);
        edit_inv_clear_btn1 = (ImageView) findViewById(R.id.edit_inv_clear_btn1);
        edit_inv_clear_btn2 = (ImageView) findViewById(R.id.edit_inv_clear_btn2);
        // This field is bound to the view id edit_inv_clear_btn4, and onClick matches that same id
        // to clear the address field.
        edit_inv_clear_btn3 = (ImageView) findViewById(R.id.edit_inv_clear_btn4);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_data_address = (TextView)findViewById(R.id.tv_data_address);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        ed_inv_title = (EditText) findViewById(R.id.ed_inv_title);
        ed_inv_people= (EditText) findViewById(R.id.ed_inv_people);
        ed_inv_phone = (EditText) findViewById(R.id.ed_inv_phone);
        ed_inv_address = (EditText) findViewById(R.id.ed_inv_address);
        // Each EditText gets its own watcher instance. Any edit re-checks all four fields
        // together.
        ed_inv_title.addTextChangedListener(new FormInputWatcher());
        ed_inv_people.addTextChangedListener(new FormInputWatcher());
        ed_inv_phone.addTextChangedListener(new FormInputWatcher());
        ed_inv_address.addTextChangedListener(new FormInputWatcher());

        // The intent must carry a Serializable Invoice under the key "invoice", because it is used
        // on the next line without a null check.
        invoice = (Invoice) getIntent().getSerializableExtra("invoice");
        money = invoice.getInvoiceMoney();

        // For example, an amount of "120" is shown as "120元".
        tv_money.setText(money+"元");

        edit_inv_clear_btn.setOnClickListener(this);
        edit_inv_clear_btn1.setOnClickListener(this);
        edit_inv_clear_btn2.setOnClickListener(this);
        edit_inv_clear_btn3.setOnClickListener(this);
        tv_data_address.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // The query is started only after the watchers are attached. When its values are written
        // into the fields, the watchers update the clear buttons and the enabled state of btn_ok.
        qryInvoiceMap();
    }

    /**
     * On success it stores the saved values and ids, then posts QRY_INVOICE_MAP so the views are
     * filled in handleBaseMessage. On failure nothing is posted, and the form keeps whatever the
     * user has typed.
     */
    private void qryInvoiceMap(){
        ServerRequests.queryInvoiceMap(new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                if (success){
                    InvoiceQryMapPacket packet = (InvoiceQryMapPacket) data;
                    // This local variable shadows the invoice field, so the invoice being claimed
                    // is left untouched here.
                    Invoice invoice = packet.getInvoice();
                    if (invoice != null){
                        title = invoice.getInvoiceTitle();
                        people = invoice.getRecipients();
                        phone = invoice.getPhone();
                        address = invoice.getAddress();
                        area = invoice.getArea();
                    }
                    // The ids are stored even when the packet carries no invoice.
                    invoiceSetId = packet.getInvoicesetid();
                    addressId = packet.getAddressid();
                    mBaseHandler.sendEmptyMessage(QRY_INVOICE_MAP);
                }
            }
        });
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled; repeat events from a held key are skipped.
        // Both paths return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        MobclickAgent.onEvent(mContext, "InvoiceClaim");
        // Logs the "InvoiceClaim" analytics event, then opens WebPageActivity with the page number
        // 3.
        WebPageActivity.startActivity(mContext, null, 3, false, null);
        AppUtil.getStatusBarHeight(mContext);
    }

    @Override
    public void onClick(View view) {
        // isFastClick drops quick repeated taps for every view handled below, including btn_ok, so
        // the dialog is not opened twice.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (view.getId()){

            case R.id.edit_inv_clear_btn:
                ed_inv_title.setText("");
                break;

            case R.id.edit_inv_clear_btn1:
                ed_inv_people.setText("");
                break;

            case R.id.edit_inv_clear_btn2:
                ed_inv_phone.setText("");
                break;

            case R.id.edit_inv_clear_btn4:
                ed_inv_address.setText("");
                break;

            case R.id.tv_data_address:
                MobclickAgent.onEvent(mContext,"MinePersonProfileLocation");
                // 判断是否初始化了数据
                if (provinces == null || provinces.length == 0 || cities == null
                        || cities.length == 0 || districts == null
                        || districts.length == 0) {
                    // 初始化省市区地址
                    initProvinceDatas();
                }

                // The selector starts at the current location. It reports a choice back by posting
                // LOCATION_CHANGE with the area under the "address" key.
                DialogUtils.showAddressSelectorDialog(location,LOCATION_CHANGE, mContext, mBaseHandler);
                break;

            case R.id.btn_ok:
                // btn_ok can only be reached when all four EditTexts are non-blank, which the
                // watcher enforces. The area text is not part of that check.
                createStandardDialog();

                break;

            default:
                break;
        }
    }


    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what){
            case LOCATION_CHANGE:
                // Storing the area in location makes the next selector opening start from this
                // choice.
                location = msg.getData().getString("address");
                tv_data_address.setText(location);
                break;

            case RESULT_OK:
                // Result code 3 is handed back to the calling activity before this one closes.
                setResult(3);
                finish();
                break;

            case QRY_INVOICE_MAP:
                // Blank server values become empty text. Each setText also fires that field's
                // watcher.
                ed_inv_title.setText(AppUtil.isBlank(title)?"":title);
                ed_inv_people.setText(AppUtil.isBlank(people)?"":people);
                ed_inv_phone.setText(AppUtil.isBlank(phone)?"":phone);
                ed_inv_address.setText(AppUtil.isBlank(address)?"":address);
                tv_data_address.setText(AppUtil.isBlank(area)?"":area);
                break;

            case SHOW_OK:
                loadOkProgressDialog(getString(R.string.commit_success));
                // Shows the success dialog, then after 800 ms posts RESULT_OK, which finishes the
                // activity.
                mBaseHandler.sendEmptyMessageDelayed(RESULT_OK,800);
                break;
            case SHOW_FIAL:
                mToast.show("提交失败");
                break;

                case SHOW_HAS_INV_FIAL:
                    mToast.show("已申请发票的订单，无法提交");
                    // The claim screen closes after 800 ms here as well, just as it does after a
                    // success.
                    mBaseHandler.sendEmptyMessageDelayed(RESULT_OK,800);
                    break;

            case SHOW_NOT_NETWORK_FIAL:
                mToast.show(getString(R.string.no_net_notice));
                break;

        }
    }

    /**
     * After any edit, it reads all four fields, shows the clear button only for non-blank fields,
     * and enables btn_ok only when none is blank. For example, title "A", recipient "B", phone ""
     * and address "C" hide the phone clear button, set isNull, and disable btn_ok.
     */
    private class FormInputWatcher implements TextWatcher {
        @SuppressLint("NewApi")
        public void afterTextChanged(Editable s) {

            String inv_title = InvClaimActivity.this.ed_inv_title.getText().toString();
            String inv_people = InvClaimActivity.this.ed_inv_people.getText().toString();
            String inv_phone = InvClaimActivity.this.ed_inv_phone.getText().toString();
            String inv_address = InvClaimActivity.this.ed_inv_address.getText().toString();

            // Any single blank field sets this to true, and nothing sets it back to false within
            // one call.
            boolean isNull = false;//表示订单内容为空

            if (!AppUtil.isBlank(inv_title)) {
                InvClaimActivity.this.edit_inv_clear_btn.setVisibility(View.VISIBLE);

            }else {
                InvClaimActivity.this.edit_inv_clear_btn.setVisibility(View.GONE);
                isNull = true;
            }
            if (!AppUtil.isBlank(inv_people)) {
                InvClaimActivity.this.edit_inv_clear_btn1.setVisibility(View.VISIBLE);
            }else {
                InvClaimActivity.this.edit_inv_clear_btn1.setVisibility(View.GONE);
                isNull = true;
            }
            if (!AppUtil.isBlank(inv_phone)) {
                InvClaimActivity.this.edit_inv_clear_btn2
                        .setVisibility(View.VISIBLE);
            }else {
                InvClaimActivity.this.edit_inv_clear_btn2.setVisibility(View.GONE);
                isNull = true;
            }
            if (!AppUtil.isBlank(inv_address)) {
                InvClaimActivity.this.edit_inv_clear_btn3
                        .setVisibility(View.VISIBLE);
            }else {
                InvClaimActivity.this.edit_inv_clear_btn3.setVisibility(View.GONE);
                isNull = true;
            }

            if (isNull){
                InvClaimActivity.this.btn_ok.setEnabled(false);
            }else {
                InvClaimActivity.this.btn_ok.setEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }


   /**
    * Copies the form values onto the shared invoice object before the dialog appears, so
    * createInvoice later sends them even though the user can still cancel. It then builds a
    * summary dialog whose confirm button starts the submission.
    */
   public void createStandardDialog() {
       final String invTitle = ed_inv_title.getText().toString();
       final String invPeople = ed_inv_people.getText().toString();
       final String invPhone =ed_inv_phone.getText().toString();
       final String invArea = tv_data_address.getText().toString();
       final String invAddress = ed_inv_address.getText().toString();
       invoice.setInvoiceTitle(invTitle);
       invoice.setRecipients(invPeople);
       invoice.setPhone(invPhone);
       invoice.setAddress(invAddress);
       invoice.setArea(invArea);
       // The invoice type id is always set to "2" for claims made here.
       invoice.setInvoiceTypeId("2");
       invoice.setInvoiceMoney(money + "");

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.dialog_claim, null);
       TextView dialog_title = (TextView) layout.findViewById(R.id.inv_dialog_title);
       TextView dialog_people = (TextView) layout.findViewById(R.id.inv_dialog_people);
       TextView dialog_address = (TextView) layout.findViewById(R.id.inv_dialog_address);
       TextView dialog_address2 = (TextView) layout.findViewById(R.id.inv_dialog_address2);

       TextView btnConfirm = (TextView) layout.findViewById(R.id.btn_sure);
		TextView btnCancel = (TextView) layout.findViewById(R.id.btn_cancel);
       dialog_title.setText(invTitle);
       // Recipient and phone share one line, joined by two spaces.
       dialog_people.setText(invPeople+"  "+invPhone);
       dialog_address.setText(invArea);
       dialog_address2.setText(invAddress);




       final Dialog dialog = new AlertDialog.Builder(mContext).create();
		// Touching outside or pressing back does not close the dialog, so only its confirm and
		// cancel buttons can close it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The width is set in pixels by scaling 304.34 by imageDensityScale, and the cast
		// truncates. For example, a scale of 2.0 gives 608.68, which becomes 608.
		params.width = (int) (304.34 * MainApplication.imageDensityScale);
		dialog.getWindow().setContentView(layout);

       dialog.getWindow().setAttributes(params);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }

                dialog.dismiss();
                // When MainApplication.deviceCode is 0, no request is sent and the no-network
                // message is shown.
                if (MainApplication.deviceCode != 0) {
                    // When the form differs from the saved map, the map is updated first, and the
                    // ids it returns replace the stored ones before createInvoice uses them. If
                    // that update fails, a failure message is shown and no invoice is created.
                    if (isUpdate(invTitle,invPeople,invPhone,invArea,invAddress)){
                        ServerRequests.editInvoiceMap(invoiceSetId, addressId, invTitle, invPeople, invPhone, invAddress, invArea, new ServerRequests.ResultCallback() {
                            @Override
                            public void onResult(boolean success, Object data) {
                                if (success) {
                                    InvoiceEditMapPacket packet = (InvoiceEditMapPacket) data;
                                    invoiceSetId = packet.getInvoiceSetId();
                                    addressId = packet.getAddressId();
                                    createInvoice();
                                } else {
                                    mBaseHandler.sendEmptyMessage(SHOW_FIAL);
                                }
                            }
                        });
                    }else {
                        createInvoice();
                    }

                } else {
                    mBaseHandler.sendEmptyMessage(SHOW_NOT_NETWORK_FIAL);
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                // Cancel only closes the dialog. The invoice object keeps the form values copied
                // into it earlier.
                dialog.dismiss();

            }
        });
	}

    /**
     * Success posts SHOW_OK. An ErrorPacket with code "0180122" posts SHOW_HAS_INV_FIAL, and any
     * other failure posts SHOW_FIAL.
     */
    private void createInvoice(){
        ServerRequests.createInvoice(invoice, invoiceSetId, addressId, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                if (success) {
                    InvoiceCreatePacket packet = (InvoiceCreatePacket) data;
                    // The server-assigned id is written onto the shared invoice object.
                    invoice.setInvoiceId(packet.getInvoiceId());
                    mBaseHandler.sendEmptyMessage(SHOW_OK);
                }else {
                    // The null check is already covered by instanceof. Any other failure that
                    // carries no ErrorPacket falls through to SHOW_FIAL.
                    if (data != null && data instanceof ErrorPacket){
                        String code = ((ErrorPacket) data).getCode();
                        if ("0180122".equals(code)){
                            mBaseHandler.sendEmptyMessage(SHOW_HAS_INV_FIAL);
                        } else {
                            mBaseHandler.sendEmptyMessage(SHOW_FIAL);
                        }
                        return;
                    }
                    mBaseHandler.sendEmptyMessage(SHOW_FIAL);

                }
            }
        });
    }

    /**
     * Returns true when any saved value is blank, which covers a failed query or an empty server
     * record. It also returns true when any saved value differs from the form. The comparison is
     * exact, with no trimming or case folding. For example, saved phone "123" and form phone "124"
     * give true, so the map is edited before the invoice is created.
     */
    private boolean isUpdate(String invTitle, String invPeople, String invPhone, String invArea, String invAddress){
        if (AppUtil.isBlank(title) || AppUtil.isBlank(people) || AppUtil.isBlank(phone) || AppUtil.isBlank(address) ||AppUtil.isBlank(area)){
            return true;
        }
        if (!title.equals(invTitle) || !people.equals(invPeople) || !phone.equals(invPhone) || !address.equals(invAddress) || !area.equals(invArea)){
            return true;
        }
        return false;
    }
}
