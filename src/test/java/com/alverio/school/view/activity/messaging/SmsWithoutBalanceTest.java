package com.alverio.school.view.activity.messaging;

import static com.alverio.school.view.activity.messaging.MessagingTestSupport.follow;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.signIn;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tap;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tapDialog;
import static com.alverio.school.TestWaits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.account.MyAccountActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** No SMS left: the chosen account pays nothing, and the dialog's top-up opens MyAccountActivity with the products. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SmsWithoutBalanceTest {

    @Test
    public void topUpOpensTheAccountScreen() throws Exception {
        Activity host = signIn("13800000003", "10003"); // the seed gives this account call minutes and no SMS
        PrefsUtil.putString(host, "phone_account_default10003", "7001", "star_prefsname");
        PrefsUtil.putString(host, "phone_account_local10003", "", "star_prefsname");
        PersonInfo wang = new PersonInfo();
        wang.setProfileId(10002);
        wang.setJid("10002@y");
        wang.setName("Wang Fang");
        wang.setMobile("13800000002");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(host, DetailsActivity.class).putExtra("orgMembSumInfo", wang)).setup().get();
        tap(details, R.id.btn_sms);
        waitFor("the no-balance dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative) != null);
        tapDialog(R.id.tv_negative); // 充值

        final ListView products = (ListView) follow(details, MyAccountActivity.class).findViewById(R.id.lv_product);
        waitFor("the products", () -> products.getAdapter().getCount() > 0);
    }
}
