/*
 * Broadcast receiver that, on any received intent, creates a WeChat OpenSDK API object and
 * registers the app id string with it.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 注册给微信
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

}
