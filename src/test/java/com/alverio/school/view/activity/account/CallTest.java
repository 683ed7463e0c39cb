/*
 * Tests the dial path end to end for the account that AccountTestSupport.signIn signs in. It picks
 * the personal account on the switch screen, places an earlier call to another number through
 * ServerRequests, then dials 13800000002 on DialActivity's pad. Each next screen comes from
 * follow, which reads the intent the current screen started, so screens must be built in the order
 * the app opens them. pause keeps taps more than half a second apart. The record list, the search
 * (by digits and by name) and the details then all find the new call by its number. The earlier
 * call to 13800000001 is what gives the details check its meaning.
 */
package com.alverio.school.view.activity.account;

import static com.alverio.school.view.activity.account.AccountTestSupport.follow;
import static com.alverio.school.view.activity.account.AccountTestSupport.pause;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.CallHelper;
import com.alverio.school.view.activity.dial.CallActivity;
import com.alverio.school.view.activity.dial.CallDetailsActivity;
import com.alverio.school.view.activity.dial.CallSearchActivity;
import com.alverio.school.view.activity.dial.DialActivity;
import com.alverio.school.view.activity.mine.SwitchPhoneAccountActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallRecordBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallSearchBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With the personal account chosen, a number dialled on the pad is called through the
 * platform, listed in the call records, found by the records' search, and its details show the
 * calls with that number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CallTest {

    /**
     * Indexed by digit value, so DIGITS[c - '0'] gives the button for character c; for example,
     * '8' - '0' = 8 selects DigitEightButton. The order must stay 0 to 9.
     */
    private static final int[] DIGITS = {R.id.DigitZeroButton, R.id.DigitOneButton, R.id.DigitTwoButton, R.id.DigitThreeButton,
            R.id.DigitFourButton, R.id.DigitFiveButton, R.id.DigitSixButton, R.id.DigitSevenButton, R.id.DigitEightButton,
            R.id.DigitNineButton};

    @Test
    public void aDialledNumberIsCalledAndRecorded() throws Exception {
        // When the account is already signed in from an earlier test, this returns at once without
        // logging in again.
        Activity host = AccountTestSupport.signIn();
        SwitchPhoneAccountActivity accounts = Robolectric.buildActivity(SwitchPhoneAccountActivity.class,
                new Intent(host, SwitchPhoneAccountActivity.class)).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.lv_account_list);
        AccountTestSupport.settle(); // the choice saved on the server is shown first
        // Row 0 is taken as the personal account. The wait then checks that the app has stopped
        // using the system dialer, which the call through the platform below relies on.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_item).performClick();
        waitFor("the personal account", () -> !CallHelper.getInstance().shouldUseSystemDialer());

        // an earlier call to another number, which the details of this one leave out
        boolean[] earlier = new boolean[1];
        // The call goes straight through the request layer, not the pad. The flag becomes true
        // only on success, so a failed call makes the wait time out.
        ServerRequests.clickToCall(MainApplication.currentPerson.getJid(), MainApplication.currentPerson.getMobile(),
                "13800000001", 0, (success, data) -> earlier[0] = success, host);
        waitFor("the earlier call", () -> earlier[0]);

        // the user lets the app place calls, as DialActivity asks
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        DialActivity dial = Robolectric.buildActivity(DialActivity.class, new Intent(host, DialActivity.class)).setup().get();
        // Each character is entered by tapping its pad button through DIGITS.
        for (char digit : "13800000002".toCharArray()) {
            dial.findViewById(DIGITS[digit - '0']).performClick();
        }
        dial.findViewById(R.id.ib_call).performClick();
        // CallActivity must be started with state "success" and a non-empty call id, both read
        // from its intent's extras.
        CallActivity call = follow(dial, CallActivity.class);
        assertEquals("success", call.getIntent().getStringExtra("state"));
        assertFalse(call.getIntent().getStringExtra("callid").isEmpty());

        // This half-second gap keeps AppUtil.isFastClick from dropping the taps on the new screen.
        pause();
        DialActivity records = Robolectric.buildActivity(DialActivity.class, new Intent(host, DialActivity.class)).setup().get();
        ListView recordList = (ListView) records.findViewById(R.id.dial_list);
        int[] row = {-1};
        waitFor("the call record", () -> {
            // Only positions between the headers and the footers hold CallRecordBean items. The
            // loop keeps the last match, so if the number was called more than once, the later
            // position wins.
            for (int i = recordList.getHeaderViewsCount(); i < recordList.getAdapter().getCount() - recordList.getFooterViewsCount(); i++) {
                row[0] = "13800000002".equals(((CallRecordBean) recordList.getAdapter().getItem(i)).getPhone()) ? i : row[0];
            }
            return row[0] >= 0;
        });
        // made just now, so listed under today (the records read the time as yyyyMMddHHmm…)
        TextView when = (TextView) recordList.getAdapter().getView(row[0], null, recordList).findViewById(R.id.tv_dial_phone);
        assertTrue(when.getText().toString(), when.getText().toString().startsWith("今天 "));
        // the name beside the caller's picture, where the row opens above the dial pad
        View laid = AccountScreensTest.laidOut(recordList, row[0] - recordList.getHeaderViewsCount());
        // Both tops are measured inside the row. The name must begin less than 40 px below the
        // picture's top, that is, beside it: picture at 10 and name at 30 passes, name at 60
        // fails.
        assertTrue(AccountScreensTest.top(laid, R.id.tv_dial_name) < AccountScreensTest.top(laid, R.id.iv_dial_head) + 40);

        // the records' search finds the call by its number
        for (int i = 0; i < recordList.getHeaderViewsCount(); i++) {
            // performClick returns true only when a click listener ran, so the first header that
            // has one is taken as the search bar and headers without one are passed over.
            if (recordList.getAdapter().getView(i, null, recordList).performClick()) {
                break; // the search bar, among the list's headers
            }
        }
        CallSearchActivity search = follow(records, CallSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("800000002");
        ListView found = (ListView) search.findViewById(R.id.lv_search);
        waitFor("the call found", () -> {
            boolean listed = false;
            for (int i = found.getHeaderViewsCount(); i < found.getAdapter().getCount() - found.getFooterViewsCount(); i++) {
                // A result may carry no call record. Those are skipped rather than read.
                CallRecordBean record = ((CallSearchBean) found.getAdapter().getItem(i)).getCallRecordBean();
                listed |= record != null && "13800000002".equals(record.getPhone());
            }
            return listed;
        });
        // and by the callee's name typed in small letters ("Wang Fang")
        ((EditText) search.findViewById(R.id.et_search_content)).setText("wang");
        // The same check as above, now with the name query; the adapter is read afresh on each
        // poll because the results change as the text is searched.
        waitFor("the call found by name", () -> {
            boolean listed = false;
            for (int i = found.getHeaderViewsCount(); i < found.getAdapter().getCount() - found.getFooterViewsCount(); i++) {
                CallRecordBean record = ((CallSearchBean) found.getAdapter().getItem(i)).getCallRecordBean();
                listed |= record != null && "13800000002".equals(record.getPhone());
            }
            return listed;
        });

        // its details: the calls with that number
        recordList.getAdapter().getView(row[0], null, recordList).findViewById(R.id.iv_details).performClick();
        CallDetailsActivity details = follow(records, CallDetailsActivity.class);
        ListView calls = (ListView) details.findViewById(R.id.lv_call_details);
        waitFor("the calls with the number", () -> calls.getAdapter().getCount() > calls.getHeaderViewsCount() + calls.getFooterViewsCount());
        for (int i = calls.getHeaderViewsCount(); i < calls.getAdapter().getCount() - calls.getFooterViewsCount(); i++) {
            // Each details item is a list of calls. Every call in every group must be to
            // 13800000002, so the earlier call to 13800000001 must not appear.
            for (CallRecordBean made : (List<CallRecordBean>) calls.getAdapter().getItem(i)) {
                assertEquals("13800000002", made.getPhone());
            }
        }
    }
}
