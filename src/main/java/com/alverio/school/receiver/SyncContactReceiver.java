/*
 * On any broadcast, synchronously sets the jkey_contacts_async_flag preference to true in
 * star_prefsname, then queues a task that reads jkey_contact_is_read from the same preferences
 * with a default of true.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.ThreadUtil;

/**
 * 获取通讯录完毕
 */
public class SyncContactReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		PrefsUtil.putBoolean(context, "jkey_contacts_async_flag", true, "star_prefsname");

		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				PrefsUtil.getBoolean2(context, "jkey_contact_is_read", true, "star_prefsname");
			}
		};
		ThreadUtil.executor.execute(task);
	}
}
