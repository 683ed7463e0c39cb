package com.alverio.school.view.activity.messaging;

import static com.alverio.school.view.activity.messaging.MessagingTestSupport.signIn;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 21: SMS from a person's details goes to the phone's own SMS app while no paying account is chosen, and to
 * the in-app SMS chat once an account with SMS left is chosen (querySmsBalance).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PlatformSmsTest {

    @Test
    public void smsGoesToTheSystemAppWithoutAnAccountAndToTheSmsChatWithOne() throws Exception {
        Activity host = signIn("13800000001", "10001");
        PersonInfo wang = new PersonInfo();
        wang.setProfileId(10002);
        wang.setJid("10002@y");
        wang.setName("Wang Fang");
        wang.setMobile("13800000002");
        Intent open = new Intent(host, DetailsActivity.class).putExtra("orgMembSumInfo", wang);

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
        shadowOf(details).clearNextStartedActivities();
        tap(details, R.id.btn_sms);
        Intent system = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("vnd.android-dir/mms-sms", system.getType());

        // the account chosen in SwitchPhoneAccountActivity: the seeded private account, 50 SMS left
        PrefsUtil.putString(host, "phone_account_default10001", "7001", "star_prefsname");
        PrefsUtil.putString(host, "phone_account_local10001", "", "star_prefsname");
        final DetailsActivity again = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
        shadowOf(again).clearNextStartedActivities();
        tap(again, R.id.btn_sms);
        final Intent[] chat = new Intent[1];
        waitFor("the SMS chat", () -> (chat[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(3, chat[0].getIntExtra("type_chat", -1));
    }
}
