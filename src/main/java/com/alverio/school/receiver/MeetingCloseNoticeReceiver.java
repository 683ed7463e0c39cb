/*
 * Broadcast receiver whose onReceive ignores its context and intent and takes no action.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 会议关闭通知接收者
 */
public class MeetingCloseNoticeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
