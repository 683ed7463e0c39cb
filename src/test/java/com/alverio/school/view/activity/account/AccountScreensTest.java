package com.alverio.school.view.activity.account;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alverio.school.view.activity.account.AccountTestSupport.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.CallHelper;
import com.alverio.school.view.activity.mine.SwitchPhoneAccountActivity;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.ConsumerListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The call account chosen is kept by the server and shown again; the bill lists the calls of the account under its header, "more" below the third for all of them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class AccountScreensTest {

    @Test
    public void theChosenAccountIsKeptAndItsCallsAreBilled() throws Exception {
        Activity host = AccountTestSupport.signIn();
        // as SettingActivity starts it
        SwitchPhoneAccountActivity accounts = Robolectric.buildActivity(SwitchPhoneAccountActivity.class,
                new Intent(host, SwitchPhoneAccountActivity.class)).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.lv_account_list);
        AccountTestSupport.settle(); // the choice saved on the server is shown first
        int last = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(last, null, list).findViewById(R.id.rl_item).performClick();
        waitFor("this phone's account", () -> CallHelper.getInstance().shouldUseSystemDialer());
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_item).performClick();
        waitFor("the personal account", () -> "10003".equals(CallHelper.getInstance().getCallAccountType()));

        // the choice comes back from the server on the next visit
        MainApplication.getContext().getSharedPreferences("star_prefsname", Context.MODE_PRIVATE).edit()
                .remove("phone_account_default10003").remove("phone_account_local10003").commit();
        SwitchPhoneAccountActivity again = Robolectric.buildActivity(SwitchPhoneAccountActivity.class,
                new Intent(host, SwitchPhoneAccountActivity.class)).setup().get();
        ListView listAgain = (ListView) again.findViewById(R.id.lv_account_list);
        waitFor("the kept account", () -> ((CheckBox) listAgain.getAdapter().getView(0, null, listAgain)
                .findViewById(R.id.cb_select_accout)).isChecked());

        // four calls: the bill shows three a account, and "more" for the rest
        int[] called = new int[1];
        for (String number : new String[] {"13800000001", "13800000002", "13800000001", "13800000002"}) {
            ServerRequests.clickToCall(MainApplication.currentPerson.getJid(), MainApplication.currentPerson.getMobile(),
                    number, 0, (success, data) -> called[0] += success ? 1 : 0, host);
        }
        waitFor("the calls", () -> called[0] == 4);
        ConsumeListActivity bill = Robolectric.buildActivity(ConsumeListActivity.class,
                new Intent(host, ConsumeListActivity.class).putExtra("type", QueryRecordPacket.TYPE_VOICE)).setup().get();
        ListView calls = (ListView) bill.findViewById(R.id.lv_call);
        waitFor("the bill", () -> calls.getAdapter().getCount() > calls.getHeaderViewsCount() + calls.getFooterViewsCount() + 2);
        ConsumerListBean first = (ConsumerListBean) calls.getAdapter().getItem(calls.getHeaderViewsCount());
        assertEquals("10003", first.getAccountId());
        assertEquals(3, calls.getAdapter().getCount() - calls.getHeaderViewsCount() - calls.getFooterViewsCount());

        // the account's header above its first call, "more" under its third call
        View firstRow = laidOut(calls, 0);
        assertTrue(top(firstRow, R.id.tv_search_title) < top(firstRow, R.id.tv_call_list_user));
        View thirdRow = laidOut(calls, 2);
        assertTrue(top(thirdRow, R.id.btn_search_more) > top(thirdRow, R.id.tv_time_long));

        // the account's whole bill
        calls.getAdapter().getView(calls.getHeaderViewsCount() + 2, null, calls).findViewById(R.id.btn_search_more).performClick();
        ConsumeMoreListActivity more = follow(bill, ConsumeMoreListActivity.class);
        ListView all = (ListView) more.findViewById(R.id.lv_call_list);
        waitFor("the account's bill", () -> all.getAdapter().getCount() > all.getHeaderViewsCount() + all.getFooterViewsCount());
        assertEquals(more.getString(R.string.personal_account), ((TextView) more.findViewById(R.id.common_title_middle_text)).getText().toString());
        // each call of it shows the callee's picture beside the name, not above it
        View call = laidOut(all, 0);
        assertTrue(top(call, R.id.tv_call_list_user) < top(call, R.id.iv_call_list_header) + call.findViewById(R.id.iv_call_list_header).getHeight());
    }

    /** The bill's row at the given position, laid out as the list lays it out. */
    static View laidOut(ListView list, int position) {
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    /** Where the row's view with the given id begins, from the row's top. */
    static int top(View row, int id) {
        int top = 0;
        for (View view = row.findViewById(id); view != row; view = (View) view.getParent()) {
            top += view.getTop();
        }
        return top;
    }
}
