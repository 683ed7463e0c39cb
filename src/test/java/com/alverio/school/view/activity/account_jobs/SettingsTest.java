package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.meTab;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signInAt;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tapInDialog;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import java.io.File;

import com.alverio.school.AppConfig;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.SetIpPortActivity;
import com.alverio.school.view.activity.UpdatePasswordActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.alverio.school.view.activity.mine.SettingActivity;
import com.alverio.school.view.activity.mine.SwitchAccountActivity;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.JoinOrgPacket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Clear the cache and log out (on an account the test registers), then the login screen's
 * switch account and a second sign-in; the hidden environment switch on the login screen. Changing the
 * bound phone is BindPhoneTest: the app signs in once a JVM in these tests (Robolectric makes a new
 * application for each test, the app's singletons stay).
 */
public class SettingsTest extends AccountJobsTestBase {

    @Test
    public void clearCacheEmptiesTheChatsAndLogOutReturnsToTheLoginScreen() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        tap(meTab(signIn(phone, "abc123").get()), R.id.tv_mine_setting);
        Activity setting = follow(SettingActivity.class).get();
        File cached = new File(AppUtil.getAppDir(""), "cached.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(setting, R.id.tv_clear_cache);
        tapInDialog(R.id.btn_out);
        waitFor("the cache to be cleared", () -> !cached.exists());

        tap(setting, R.id.rl_account_out);
        tapInDialog(R.id.btn_out);
        Activity login = follow(LoginActivity.class).get();
        assertEquals(phone, login.getIntent().getStringExtra("phone"));
        assertTrue(setting.isFinishing());
        try {
            AccountInfoDaoImpl.getInstance(setting).getCurrentAccount();
            throw new AssertionError("the account is still the current one");
        } catch (UnloginException signedOut) {
            // the next start shows the login screen
        }
        // signed out, with no current person, the login screen's switch-account opens the account screen
        tap(login, R.id.common_title_right_btn);
        Activity security = follow(SwitchAccountActivity.class).get();
        assertEquals(View.GONE, security.findViewById(R.id.tv_mine_smobile).getVisibility());
        // and its change password opens the password screen, with no number to hand on
        tap(security, R.id.rl_account_update_password);
        assertEquals(null, follow(UpdatePasswordActivity.class).get().getIntent().getStringExtra("phone"));

        // signed in again, the app handles each push once: the join notice of a key-code join lists the school once
        Activity index = signInAt(login, phone, "abc123").get();
        String profileId = String.valueOf(MainApplication.currentPerson.getProfileId());
        ServerRequests.joinOrg(JoinOrgPacket.VERTIFY_KEY, "202409", "1", profileId, (success, data) -> { }, index);
        waitFor("the membership", () -> OrgMemberDaoImp.getInstance(index).getOrgMembByprifileIDOid(profileId, "1") != null);
        assertEquals(1, MainApplication.orgInfos.stream().filter(org -> "1".equals(org.getOrgId())).count());
    }

    @Test
    public void twentyTapsOpenTheEnvironmentSwitch() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity login = follow(LoginActivity.class).get();
        for (int i = 0; i < 20; i++) {
            login.findViewById(R.id.btn_set_ip).performClick();
        }
        Activity switcher = follow(SetIpPortActivity.class).get();
        assertTrue(((RadioButton) switcher.findViewById(R.id.rb_release)).isChecked());

        tap(switcher, R.id.rb_test);
        waitFor("the test environment", () -> ((RadioButton) switcher.findViewById(R.id.rb_test)).isChecked()
                && AppConfig.getInstance().getConfig2() == AppConfig.CONFIG.TEST);
        tap(switcher, R.id.rb_release);
        waitFor("the release environment", () -> AppConfig.getInstance().getConfig2() == AppConfig.CONFIG.RELEASE);

        // the address and port kept for the test staff show the accounts saved on the phone instead
        type(switcher, R.id.et_input_ip, "31.00.13");
        type(switcher, R.id.et_input_port, "310013");
        tap(switcher, R.id.btn_sure);
        assertEquals(View.VISIBLE, switcher.findViewById(R.id.tv_account_paw).getVisibility());
        assertFalse(switcher.isFinishing());
    }
}
