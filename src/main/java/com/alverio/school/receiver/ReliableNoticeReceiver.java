/*
 * Base receiver for ReliableNotice changes: a BackgroundTask unpacks add, delete and modify lists
 * from the intent and passes them to onReliableNoticeChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;

import java.util.List;

/**
 * 学校的通知 即时通讯中的 提醒
 */
public abstract class ReliableNoticeReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		// Nothing is queued for a null intent.
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				final List<ReliableNotice> add = (List<ReliableNotice>) intent
						.getSerializableExtra("add");
				final List<ReliableNotice> delete = (List<ReliableNotice>) intent
						.getSerializableExtra("delete");
				final List<ReliableNotice> modify = (List<ReliableNotice>) intent
						.getSerializableExtra("modify");
				onReliableNoticeChanged(add, delete, modify);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * Called from the queued task; any list the sender left out is null, and the unchecked casts
	 * above do not check element types.
	 */
	public abstract void onReliableNoticeChanged(List<ReliableNotice> add,
			List<ReliableNotice> delete, List<ReliableNotice> modify);
}
