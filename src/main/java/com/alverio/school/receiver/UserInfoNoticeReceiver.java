/*
 * Abstract receiver that turns the user-info change broadcast into one callback. onReceive does no
 * work itself: it queues a task on ThreadUtil.executor that reads the added, deleted and modified
 * user lists and the is_all_field flag from the intent, then calls onUserInfoChanged on that
 * executor thread.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;

import java.util.List;

/**
 * 用户信息改变回调广播 (BroadcastNoticeUtil.ACTION_USER_INFO_CHANGE)
 */
public abstract class UserInfoNoticeReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		// onReceive runs on the main thread, so the reading and the subclass's work move to the
		// executor. UI changes made in the callback must therefore be posted back to the main
		// thread.
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				// An absent extra gives a null list, so each of the three lists may be null
				// independently.
				final List<UserInfo> add = (List<UserInfo>) intent
						.getSerializableExtra("add");
				final List<UserInfo> delete = (List<UserInfo>) intent
						.getSerializableExtra("delete");
				final List<UserInfo> modify = (List<UserInfo>) intent
						.getSerializableExtra("modify");
				// Defaults to false when the sender leaves the flag out.
				final boolean is_all_field = intent.getBooleanExtra(
						"is_all_field", false);
				onUserInfoChanged(add, delete, modify, is_all_field);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	public abstract void onUserInfoChanged(List<UserInfo> add,
			List<UserInfo> delete, List<UserInfo> modify,
			boolean is_all_field);
}
