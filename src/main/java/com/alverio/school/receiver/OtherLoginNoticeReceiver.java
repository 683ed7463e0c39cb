/*
 * Abstract receiver that ignores a null intent and otherwise submits to ThreadUtil.executor a
 * BackgroundTask that reads the msg string extra.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;

public abstract class OtherLoginNoticeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				intent.getStringExtra(
						"msg");
			}
		};
		ThreadUtil.executor.execute(task);
	}
}
