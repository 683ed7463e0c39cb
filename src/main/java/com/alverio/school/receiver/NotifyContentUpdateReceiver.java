/*
 * Abstract receiver whose onReceive returns on a null intent and otherwise submits to
 * ThreadUtil.executor a BackgroundTask whose run method performs no work.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;

/**
 * 内容更新通知接收者
 */
public abstract class NotifyContentUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
			}
		};
		ThreadUtil.executor.execute(task);
	}
}
