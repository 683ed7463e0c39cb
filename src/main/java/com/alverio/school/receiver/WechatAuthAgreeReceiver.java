package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "com.alverio.torvodex.action_wechat_agree", which WXEntryActivity sends when the user
 * has agreed to the WeChat sign-in, and hands on the authorisation code in its "code" extra.
 */
public abstract class WechatAuthAgreeReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.alverio.torvodex.action_wechat_agree";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION.equals(intent.getAction())) {
			return;
		}
		onAuthAgreed(intent.getStringExtra("code"));
	}

	public abstract void onAuthAgreed(String code);
}
