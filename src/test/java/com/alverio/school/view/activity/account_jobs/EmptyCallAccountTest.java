/*
 * Registers and signs in a fresh account, then picks the first entry in the phone account list
 * reached from Settings. It waits until CallHelper no longer prefers the system dialer. It then
 * grants the call permission and opens the dial pad directly. Finally it keys in a number digit by
 * digit, presses call, and polls for a dialog whose title matches the expected zero-balance text.
 */
package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.meTab;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.view.activity.dial.DialActivity;
import com.alverio.school.view.activity.mine.SettingActivity;
import com.alverio.school.view.activity.mine.SwitchPhoneAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A call's top-up path: a new account's personal call account holds no minutes, so a platform call offers a top-up. */
public class EmptyCallAccountTest extends AccountJobsTestBase {

    @Test
    public void aCallFromAnEmptyAccountOffersATopUp() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        Activity index = signIn(phone, "abc123").get();
        tap(meTab(index), R.id.tv_mine_setting);
        tap(follow(SettingActivity.class).get(), R.id.tv_account_phone);
        ListView accounts = (ListView) follow(SwitchPhoneAccountActivity.class).get().findViewById(R.id.lv_account_list);
        AppUtil.setLastClickTime(0);
        // Row 0 of the account list is the one chosen. Its item view is clicked only after the
        // click time has been cleared.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.rl_item).performClick();
        // The switch of account may complete later, so the test polls until calls no longer go to
        // the system dialer before it dials.
        waitFor("the personal account", () -> !CallHelper.getInstance().shouldUseSystemDialer());

        // the message tab's menu opens the dial pad; the user lets the app place calls
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        DialActivity dial = Robolectric.buildActivity(DialActivity.class, new Intent(index, DialActivity.class)).setup().get();
        for (char digit : "13800000002".toCharArray()) {
            // The digit character minus '0' indexes the array of button ids: '1' gives index 1 and
            // DigitOneButton, and '0' gives index 0 and DigitZeroButton.
            dial.findViewById(new int[] {R.id.DigitZeroButton, R.id.DigitOneButton, R.id.DigitTwoButton, R.id.DigitThreeButton,
                    R.id.DigitFourButton, R.id.DigitFiveButton, R.id.DigitSixButton, R.id.DigitSevenButton,
                    R.id.DigitEightButton, R.id.DigitNineButton}[digit - '0']).performClick();
        }
        dial.findViewById(R.id.ib_call).performClick();
        waitFor("the top-up offer (the server's 0140110)", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            // Each poll checks that a dialog exists, is showing and has a title view before it
            // compares the text. An earlier or unrelated dialog therefore just keeps the wait
            // going instead of throwing.
            return shown != null && shown.isShowing() && shown.findViewById(R.id.tv_title) != null
                    && "当前消费账户余额为0，无法拨打电话".equals(((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        });
    }
}
