/*
 * Takes the intent WeChat delivers after a sign-in request and passes it to the SDK, which calls
 * back onReq or onResp on this activity. A successful SendAuth reply's code is sent as a broadcast
 * limited to this app's package, and each path shown ends in finish().
 */
package com.alverio.school.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alverio.school.receiver.WechatAuthAgreeReceiver;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen (the SDK starts "<package>.wxapi.WXEntryActivity"). When the sign-in
 * that WeChatLogin.sendWeChatAuthRequest asked for is agreed to, the code is broadcast to
 * LoginActivity's WechatAuthAgreeReceiver; the screen closes in every case.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent instead of the one the activity was
        // created with.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // A false return means the SDK did not take the intent, so the screen is closed here.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent agreed = new Intent(WechatAuthAgreeReceiver.ACTION);
            // Limits the broadcast to this app's package, so receivers of other apps do not get
            // the code.
            agreed.setPackage(getPackageName());
            agreed.putExtra("code", ((SendAuth.Resp) resp).code);
            sendBroadcast(agreed);
        }
        finish();
    }
}
