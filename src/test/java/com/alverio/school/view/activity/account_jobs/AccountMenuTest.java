package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.view.activity.account.ConfirmOrderActivity;
import com.alverio.school.view.activity.account.ConsumeListActivity;
import com.alverio.school.view.activity.account.MyAccountActivity;
import com.alverio.school.view.activity.account.MyOrderActivity;
import com.alverio.school.view.activity.account.WapPayActivity;
import com.alverio.school.view.activity.invoice.InvAdminActivity;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Me tab's personal account (on an account the test registers): an order left
 * unpaid is counted in the account's menu, which opens the call and SMS records, the orders and the invoices.
 */
public class AccountMenuTest extends AccountJobsTestBase {

    @Test
    public void theMenuCountsTheUnpaidOrderAndOpensRecordsOrdersAndInvoices() throws Exception {
        // A number no account has yet, so the only order it can have is the one made below.
        String phone = freshPhone();
        register(phone, "abc123");
        Activity index = signIn(phone, "abc123").get();
        tap(index, R.id.activity_main_mine_layout);
        tap(index, R.id.tv_mine_account);
        ActivityController<MyAccountActivity> screen = follow(MyAccountActivity.class);
        MyAccountActivity account = screen.get();
        ListView products = (ListView) account.findViewById(R.id.lv_product);
        // More than one row is needed because row 0 is the title row, so at least one product must
        // have loaded.
        waitFor("the products", () -> products.getAdapter().getCount() > 1);
        // row 0 is the list's title row; the order is made and left unpaid on the bank's page
        products.getAdapter().getView(1, null, products).performClick();
        tap(follow(ConfirmOrderActivity.class).get(), R.id.btn_pay);
        follow(WapPayActivity.class);
        // Paused and resumed as when the user comes back from the payment page; the unpaid count
        // is only waited for after this.
        screen.pause().resume();

        View menu = openMenu(account);
        TextView unpaid = (TextView) menu.findViewById(R.id.tv_waiting_pay_amount);
        // The count comes from the server, so the badge is polled until visible rather than
        // checked at once.
        waitFor("the unpaid count", () -> unpaid.getVisibility() == View.VISIBLE);
        // The text keeps its spaces; 1 because the order left unpaid above is the fresh account's
        // only order.
        assertEquals(" 未支付1 ", unpaid.getText().toString());
        menu.findViewById(R.id.rl_pop_window_call_list).performClick();
        // Call and SMS records open the same screen, told apart only by the type extra.
        assertEquals(QueryRecordPacket.TYPE_VOICE, follow(ConsumeListActivity.class).get().getIntent().getStringExtra("type"));
        openMenu(account).findViewById(R.id.rl_pop_window_sms_list).performClick();
        assertEquals(QueryRecordPacket.TYPE_SMS, follow(ConsumeListActivity.class).get().getIntent().getStringExtra("type"));
        openMenu(account).findViewById(R.id.rl_pop_window_my_order).performClick();
        ListView orders = (ListView) follow(MyOrderActivity.class).get().findViewById(R.id.lv_order_list);
        // Exactly one order row: for example 1 header and 1 footer make a count of 3.
        waitFor("the order listed", () -> orders.getAdapter().getCount() == orders.getHeaderViewsCount() + orders.getFooterViewsCount() + 1);
        openMenu(account).findViewById(R.id.rl_pop_window_invoice_list).performClick();
        follow(InvAdminActivity.class);
    }

    /** The title bar's menu button; returns the menu's rows. */
    private static View openMenu(Activity account) {
        tap(account, R.id.common_title_right_btn);
        // Read right after the tap, since it is the latest popup the application recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
