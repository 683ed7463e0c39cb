package com.alverio.school.view.activity.account;

import static com.alverio.school.view.activity.account.AccountTestSupport.follow;
import static com.alverio.school.view.activity.account.AccountTestSupport.pause;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.shows;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.LauncherLogin;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.IndexActivity;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Top-up lists the server's products; buying one creates the order and opens the payment
 * page, which leaves it unpaid; back on the order it can be cancelled and bought again (the success
 * screen shows the new order once the page the bank returns to reports it paid), and the orders list shows the first cancelled.
 * An unpaid order opened to pay again (from its details or the orders list) shows its own quantity, price and total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class OrderTest {

    @Test
    public void aBoughtProductIsOrderedLeftUnpaidAndCancelled() throws Exception {
        Activity host = AccountTestSupport.signIn();
        // as CallHelper does when the balance is spent
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
                new Intent(host, MyAccountActivity.class)).setup().get();
        ListView products = (ListView) account.findViewById(R.id.lv_product);
        waitFor("the products", () -> products.getAdapter().getCount() > 1);
        // row 0 is the list's title row
        products.getAdapter().getView(1, null, products).performClick();

        ConfirmOrderActivity confirm = follow(account, ConfirmOrderActivity.class);
        assertEquals("Buy", ((TextView) confirm.findViewById(R.id.common_title_middle_text)).getText().toString()); // as the product list says: tap a product to buy it
        String name = ((TextView) confirm.findViewById(R.id.tv_product_name)).getText().toString();
        assertTrue(name.length() > 0);
        pause();
        confirm.findViewById(R.id.btn_pay).performClick();

        WapPayActivity pay = follow(confirm, WapPayActivity.class);
        assertEquals("Pay", ((TextView) pay.findViewById(R.id.common_title_middle_text)).getText().toString()); // titled as the button that opened it
        OrderBean order = (OrderBean) pay.getIntent().getSerializableExtra("order");
        assertTrue(pay.getIntent().getStringExtra("content").contains(order.getOrderId()));
        assertTrue(pay.getIntent().getStringExtra("content").contains("unpaid"));
        pause();
        pay.findViewById(R.id.ll_title_left).performClick();

        OrderDetailActivity detail = follow(pay, OrderDetailActivity.class);
        TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
        // the intent's copy shows first; the server's copy, which holds the content, replaces it
        waitFor("the order", () -> order.getOrderId().equals(((TextView) detail.findViewById(R.id.tv_order_id)).getText().toString())
                && ((TextView) detail.findViewById(R.id.tv_order_content)).getText().length() > 0);
        assertEquals("待支付", status.getText().toString());
        // the Content row tells what the order holds: the product and its quantity
        assertEquals(name + " × 1", ((TextView) detail.findViewById(R.id.tv_order_content)).getText().toString());
        pause();
        detail.findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        waitFor("the cancel", () -> "已取消".equals(status.getText().toString()));
        assertFalse(detail.findViewById(R.id.tv_pay_type).isShown()); // a cancelled order was never paid
        assertFalse(detail.findViewById(R.id.tv_remain_time).isShown());

        // buy again: the product is fetched, paid for on a new order; the page the bank returns to, on the
        // app's server, tells the app when a payment is through (the stand-in's page never does, so the test does it)
        pause();
        detail.findViewById(R.id.btn_pay).performClick();
        ConfirmOrderActivity again = follow(detail, ConfirmOrderActivity.class);
        waitFor("the product", () -> name.equals(((TextView) again.findViewById(R.id.tv_product_name)).getText().toString()));
        pause();
        again.findViewById(R.id.btn_pay).performClick();
        WapPayActivity payAgain = follow(again, WapPayActivity.class);
        String second = ((OrderBean) payAgain.getIntent().getSerializableExtra("order")).getOrderId();
        WebView bankPage = (WebView) payAgain.findViewById(R.id.wv_page);
        shadowOf(bankPage).getWebViewClient().onPageStarted(bankPage, HttpModuleManager.getInstance().getConfig().getBaseUrl() + "/pay/return", null);
        payAgain.paySuccess(second);
        PaySuccessActivity success = follow(payAgain, PaySuccessActivity.class);
        waitFor("the paid order", () -> second.equals(((TextView) success.findViewById(R.id.tv_order_id)).getText().toString()));
        assertEquals(name, ((TextView) success.findViewById(R.id.tv_product_name)).getText().toString());

        // as the Me tab opens the orders: the order is listed, cancelled
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent(host, MyOrderActivity.class)).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.lv_order_list);
        OrderBean[] listed = new OrderBean[1];
        waitFor("the order listed", () -> {
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                OrderBean shown = (OrderBean) list.getAdapter().getItem(i);
                listed[0] = order.getOrderId().equals(shown.getOrderId()) ? shown : listed[0];
            }
            return listed[0] != null;
        });
        assertEquals(9, listed[0].getPayStatus());
        // the latest order on top
        assertEquals(second, ((OrderBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getOrderId());
    }

    @Test
    public void aPendingOrderPaidAgainShowsItsQuantityPriceAndTotal() throws Exception {
        IndexActivity index = LauncherLogin.logIn("13800000003");
        tap(index.findViewById(R.id.activity_main_mine_layout));
        tap(index.findViewById(R.id.tv_mine_account));
        ListView products = (ListView) LauncherLogin.follow(MyAccountActivity.class).findViewById(R.id.lv_product);
        waitFor("the products", () -> products.getAdapter().getCount() > 2);
        tap(products.getAdapter().getView(2, null, products)); // SMS 200 at ¥12.00, left unpaid on the bank's page
        tap(LauncherLogin.follow(ConfirmOrderActivity.class).findViewById(R.id.btn_pay));
        tap(LauncherLogin.follow(WapPayActivity.class).findViewById(R.id.ll_title_left));
        OrderDetailActivity detail = LauncherLogin.follow(OrderDetailActivity.class);
        waitFor("立即支付", () -> shows(detail.findViewById(R.id.btn_pay), "立即支付"));
        tap(detail.findViewById(R.id.btn_pay));
        assertEquals("1 × 12.0 = 12.0", shown(LauncherLogin.follow(ConfirmOrderActivity.class)));

        tap(index.findViewById(R.id.tv_mine_order));
        ListView orders = (ListView) LauncherLogin.follow(MyOrderActivity.class).findViewById(R.id.lv_order_list);
        waitFor("the order listed", () -> orders.getAdapter().getCount() > orders.getHeaderViewsCount() + orders.getFooterViewsCount());
        View pay = orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders).findViewById(R.id.btn_pay_or_buy);
        assertTrue(shows(pay, "去支付")); // the latest order, the one left unpaid
        tap(pay);
        assertEquals("1 × 12.0 = 12.0", shown(LauncherLogin.follow(ConfirmOrderActivity.class)));
    }

    /** Named to run last (JUnit's order goes by the name's hash): it drops the connection that the tests above share. */
    @Test
    public void loadingMoreWithNoConnectionStopsTheSpinner() throws Exception {
        Activity host = AccountTestSupport.signIn();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent(host, MyOrderActivity.class)).setup().get();
        AccountTestSupport.settle();
        XmppManager.getInstance().disconnect();
        ListView list = (ListView) orders.findViewById(R.id.lv_order_list);
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list); // the load-more footer
        tap(more);
        assertEquals(View.INVISIBLE, more.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
    }

    /** The buy screen's quantity, price and total. */
    private static String shown(Activity confirm) {
        return ((TextView) confirm.findViewById(R.id.etAmount)).getText() + " × " + ((TextView) confirm.findViewById(R.id.tv_product_price)).getText()
                + " = " + ((TextView) confirm.findViewById(R.id.tv_total_fee)).getText();
    }
}
