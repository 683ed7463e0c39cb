/*
 * Registers a WechatAuthAgreeReceiver on the app-wide action that WXEntryActivity broadcasts to,
 * creates the activity, and hands it a denied SendAuth response followed by an OK one. After the
 * main looper delivers the broadcasts, only the OK response's code may have reached the receiver,
 * and the activity must be finishing.
 */
package com.alverio.school.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.os.Looper;

import com.alverio.school.receiver.WechatAuthAgreeReceiver;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat sign-in: only an agreed authorisation hands its code to LoginActivity's receiver. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void agreedSignInHandsTheCodeToTheLoginReceiverAndARefusalDoesNot() {
        final List<String> codes = new ArrayList<String>();
        // onAuthAgreed is overridden to record each code the receiver gets.
        RuntimeEnvironment.getApplication().registerReceiver(new WechatAuthAgreeReceiver() {
            @Override
            public void onAuthAgreed(String code) {
                codes.add(code);
            }
        }, new IntentFilter("com.alverio.torvodex.action_wechat_agree"));
        // Only create() runs; onResp is then called directly instead of going through the SDK's
        // intent handling.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();

        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        refused.code = "refused";
        // The denied response carries a code too, and that code must not be forwarded.
        entry.onResp(refused);
        SendAuth.Resp agreed = new SendAuth.Resp();
        agreed.errCode = BaseResp.ErrCode.ERR_OK;
        agreed.code = "wx-code-1";
        entry.onResp(agreed);
        // Broadcasts are delivered on the main looper, so it is run before the codes are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("wx-code-1"), codes);
        assertTrue(entry.isFinishing());
    }
}
