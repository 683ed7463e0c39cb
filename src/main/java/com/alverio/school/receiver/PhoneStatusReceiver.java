/*
 * Tracks screen on and off broadcasts. When the XMPP connection from GeneralManager is connected
 * and authenticated, it sends an available presence with mode chat for screen on or xa for screen
 * off. In every case it stores the resulting status code in NotifyPolicy and in the setting_info
 * preferences under phone_status.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.NotifyPolicy;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.LogUtils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * 手机锁屏状态监听
 */
public class PhoneStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Codes are 1 for screen on, 2 for screen off and 0 otherwise, including when the
		// connection is down or unauthenticated, so a screen-off while offline still records 0.
		int status = 0;
		XMPPConnection conn = GeneralManager.getInstance().getConnection2(false);
		if (conn.isConnected() && conn.isAuthenticated()) {
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				LogUtils.logInfo("PhoneStatusReceiver", "screen on");
				status = 1;
				try {
					GeneralManager.getInstance().getConnection2(false).sendPacket(new Presence(Presence.Type.available, "", 0, Presence.Mode.chat));
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				LogUtils.logInfo("PhoneStatusReceiver", "screen off");
				status = 2;
				try {
					GeneralManager.getInstance().getConnection2(false).sendPacket(new Presence(Presence.Type.available, "", 0, Presence.Mode.xa));
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		}
        NotifyPolicy.getInstance(context).setPhoneStatus(status);
		PrefsUtil.putInt(MainApplication.appContext, "phone_status", status, "setting_info");
	}

}
