/*
 * Follows a first WeChat sign-in through to binding a mobile number and back to the server. The
 * test registers a number, puts a WeChat package on the shadow package manager, taps the WeChat
 * login and feeds WXEntryActivity an agreeing response with a code unique to this run. From the
 * index screen it opens settings and account security, where the bind screen is titled for binding
 * a phone. It fills the number and its texted code, checks the bind button's enabled state while
 * the fields change, binds, and expects the index screen with that mobile as the current person's.
 * Finally it asks the server for an access token with the same code and expects that number.
 */
package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.button;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.meTab;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.offWhenEmptied;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.smsCode;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.auth.WeChatLogin;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.alverio.school.view.activity.bind.BindActivity;
import com.alverio.school.view.activity.mine.SettingActivity;
import com.alverio.school.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torvodex.common.httpmodule.entity.response.AccessTokenResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A WeChat account (a WeChat user's first sign-in) binds a mobile from its account security
 * settings with the code sent to it, and the app signs in with that number.
 */
public class WeChatBindPhoneTest extends AccountJobsTestBase {

    @Test
    public void aWeChatAccountBindsAMobileWithItsCodeAndSignsInWithIt() throws Exception {
        String phone = freshPhone();
        // The number already has an account, so after the bind the WeChat user and that account
        // share the number the last assert checks.
        register(phone, "abc123");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity login = follow(LoginActivity.class).get();
        // WeChat is on the phone, and its user agrees to the sign-in
        PackageInfo weChat = new PackageInfo();
        // The login screen's WeChat button needs a package under this name to be installed; the
        // signature array just gives the package a signature.
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("00")};
        shadowOf(login.getPackageManager()).installPackage(weChat);
        tap(login, R.id.img_wechat_log);
        SendAuth.Resp agreed = new SendAuth.Resp();
        agreed.errCode = BaseResp.ErrCode.ERR_OK;
        // nanoTime makes the code different on every run, so the server meets a new WeChat user
        // and takes the first sign-in path.
        agreed.code = "wx-user-" + System.nanoTime();
        // Calling onResp directly stands in for WeChat returning its answer to the app's entry
        // activity.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(agreed);

        tap(meTab(follow(IndexActivity.class).get()), R.id.tv_mine_setting);
        // The current person's type is checked before security is opened, since the bind screen
        // must appear for this account type.
        assertEquals(4, MainApplication.currentPerson.getType());
        tap(follow(SettingActivity.class).get(), R.id.tv_account_security);
        Activity bind = follow(BindActivity.class).get();
        assertEquals("Bind phone", ((android.widget.TextView) bind.findViewById(R.id.common_title_middle_text)).getText().toString());
        // Bind is off with readable words until both fields are filled, and again once one is emptied
        button(bind, R.id.btn_register, false);
        type(bind, R.id.ed_register_account, phone);
        tap(bind, R.id.tv_get_code);
        type(bind, R.id.ed_verification_code, smsCode(phone));
        // Emptying the code field must turn the button off again; the shared helper checks that
        // and leaves the field filled for the tap below.
        offWhenEmptied(bind, R.id.btn_register, R.id.ed_verification_code);
        tap(bind, R.id.btn_register);

        // Returning to the index screen is the sign-in with the bound number.
        follow(IndexActivity.class);
        assertEquals(phone, MainApplication.currentPerson.getMobile());
        // the binding's progress is gone
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        // the server now signs the WeChat user in to the account of that number
        final AccessTokenResp[] again = new AccessTokenResp[1];
        WeChatLogin.getAccessToken(agreed.code, true, new WeChatLogin.AccessTokenCallback<AccessTokenResp>() {
            @Override
            public void onSuccess(AccessTokenResp resp) {
                again[0] = resp;
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
        // Only success fills the slot, so a failing request leaves the wait to time out.
        waitFor("the server's answer", () -> again[0] != null);
        assertEquals(phone, again[0].getMobile());
    }
}
