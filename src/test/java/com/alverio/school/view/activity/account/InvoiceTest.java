/*
 * Covers an invoice from order to cancellation for the account signed in by
 * AccountTestSupport.signIn. A product is listed and ordered through ServerRequests. The admin
 * screen must then show its empty notice, because that order is unpaid. A claim form is built by
 * hand with an Invoice extra that names the order. After the claim is confirmed, the history
 * screen, reached through follow from the admin screen, must list the invoice with status 1 and
 * today's date. Opening it and confirming the cancel must leave status 9, shown as "Cancelled" on
 * a freshly built history screen. Taps in quick succession are separated by pause so the
 * fast-click guard keeps them.
 */
package com.alverio.school.view.activity.account;

import static com.alverio.school.view.activity.account.AccountTestSupport.follow;
import static com.alverio.school.view.activity.account.AccountTestSupport.pause;
import static com.alverio.school.view.activity.account.AccountTestSupport.settle;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.view.activity.invoice.InvAdminActivity;
import com.alverio.school.view.activity.invoice.InvClaimActivity;
import com.alverio.school.view.activity.invoice.InvDetailsActivity;
import com.alverio.school.view.activity.invoice.InvHistoryActivity;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.db.account.OrderItems;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCreateResponse;
import com.torvodex.umtv.simplexmpp.protocol.product.response.ProductListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * No paid order, so the invoice screen offers none to claim; an invoice claimed for an
 * order is listed in the history, and cancelled from its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class InvoiceTest {

    @Test
    public void anInvoiceIsClaimedListedAndCancelled() throws Exception {
        // Reuses the session when an earlier test already signed in the same account.
        Activity host = AccountTestSupport.signIn();
        // an order of the user's, bought as in OrderTest (the payment stand-in leaves it unpaid)
        Object[] answer = new Object[1];
        // Asks for one product, starting at index 0. answer[0] is shared by both requests; each
        // wait checks for its own response type, so the second wait cannot pass on the first
        // answer.
        Map<String, Object> page = new HashMap<String, Object>();
        page.put("start_index", 0);
        page.put("page_size", 1);
        ServerRequests.queryProductList(page, (success, data) -> answer[0] = data);
        // Any other data type, or null from a failed request, leaves the wait running until it
        // times out.
        waitFor("the products", () -> answer[0] instanceof ProductListResponse);
        ProductBean product = ((ProductListResponse) answer[0]).getProducts().get(0);
        // Orders one unit of the first listed product, passing "01" as given.
        ServerRequests.createOrder(product, "01", 1, (success, data) -> answer[0] = data);
        waitFor("the order", () -> answer[0] instanceof OrderCreateResponse);
        OrderBean order = ((OrderCreateResponse) answer[0]).getOrder();

        // as the Me tab opens it: only paid orders not yet invoiced are offered
        InvAdminActivity admin = Robolectric.buildActivity(InvAdminActivity.class, new Intent(host, InvAdminActivity.class)).setup().get();
        // Only paid, not yet invoiced orders are offered. The new order is unpaid, so the empty
        // notice must become visible.
        waitFor("the empty notice", () -> admin.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // the claim form as InvAdmin hands on the chosen orders
        OrderItems item = new OrderItems();
        item.setOrderid(order.getOrderId());
        item.setOrdername(product.getName());
        item.setGeneralfee("600.0");
        Invoice chosen = new Invoice();
        chosen.setOrderBeens(new ArrayList<OrderItems>(Collections.singletonList(item)));
        chosen.setInvoiceMoney("600.0");
        InvClaimActivity claim = Robolectric.buildActivity(InvClaimActivity.class,
                new Intent(admin, InvClaimActivity.class).putExtra("invoice", chosen)).setup().get();
        // Without this one-second wait, the saved address arriving from the server could overwrite
        // the fields typed below.
        settle(); // the saved address fills the form first
        ((EditText) claim.findViewById(R.id.ed_inv_title)).setText("Alverio Middle School");
        ((EditText) claim.findViewById(R.id.ed_inv_people)).setText("Li Ming");
        ((EditText) claim.findViewById(R.id.ed_inv_phone)).setText("13800000003");
        ((EditText) claim.findViewById(R.id.ed_inv_address)).setText("1 School Road");
        ((TextView) claim.findViewById(R.id.tv_data_address)).setText("Tianjin");
        pause();
        // btn_ok opens a confirming dialog, and btn_sure accepts it; the claim screen finishing is
        // the sign that the claim went through.
        claim.findViewById(R.id.btn_ok).performClick();
        pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitFor("the claim", claim::isFinishing);

        pause();
        // The title bar's right button opens the invoice history.
        admin.findViewById(R.id.common_title_right_btn).performClick();
        InvHistoryActivity history = follow(admin, InvHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.lv_inv_history);
        waitFor("the invoice", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        Invoice listed = (Invoice) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Alverio Middle School", listed.getInvoiceTitle());
        // Status 1 is what the history reports for a newly claimed invoice; after the cancel it
        // must read 9.
        assertEquals(1, listed.getStatus());
        // the row shows the day the invoice was made
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd ").format(new java.util.Date());
        assertTrue(((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_time))
                .getText().toString().startsWith(today));

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        InvDetailsActivity details = follow(history, InvDetailsActivity.class);
        assertEquals("Li Ming", ((TextView) details.findViewById(R.id.tv_people)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.tv_claim_time)).getText().toString().startsWith(today));
        pause();
        // The cancel is confirmed through the dialog's tv_positive button; the details screen
        // finishing means it was accepted.
        details.findViewById(R.id.btn_ok).performClick();
        pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        waitFor("the cancel", details::isFinishing);

        // A new history screen is built so the list is fetched again after the cancel. The wait
        // ends only once the first row reports status 9.
        InvHistoryActivity after = Robolectric.buildActivity(InvHistoryActivity.class, new Intent(admin, InvHistoryActivity.class)).setup().get();
        ListView listAfter = (ListView) after.findViewById(R.id.lv_inv_history);
        waitFor("the cancelled invoice", () -> listAfter.getAdapter().getCount() > listAfter.getHeaderViewsCount() + listAfter.getFooterViewsCount()
                && ((Invoice) listAfter.getAdapter().getItem(listAfter.getHeaderViewsCount())).getStatus() == 9);
        // the row's status says what became of it
        assertEquals("Cancelled", ((TextView) listAfter.getAdapter().getView(listAfter.getHeaderViewsCount(), null, listAfter)
                .findViewById(R.id.tv_type)).getText().toString());
    }
}
