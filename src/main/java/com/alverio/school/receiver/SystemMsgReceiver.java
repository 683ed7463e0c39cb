/*
 * Base receiver for system message changes: SystemMsg add, delete and modify lists are read from
 * intent extras inside a BackgroundTask and passed to onSystemMsgChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;

import java.util.List;

/**
 * 系统消息变更接收者
 */
public abstract class SystemMsgReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		// Null intents are dropped before a task is created.
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				final List<SystemMsg> add = (List<SystemMsg>) intent
						.getSerializableExtra("add");
				final List<SystemMsg> delete = (List<SystemMsg>) intent
						.getSerializableExtra("delete");
				final List<SystemMsg> modify = (List<SystemMsg>) intent
						.getSerializableExtra("modify");
				onSystemMsgChanged(add, delete, modify);
			}
		};
		ThreadUtil.executor.execute(task);
	}
	/**
	 * Each list is null when its extra is absent, and the call comes from the executor task.
	 */
	public abstract void onSystemMsgChanged(List<SystemMsg> add,
			List<SystemMsg> delete, List<SystemMsg> modify);
}
