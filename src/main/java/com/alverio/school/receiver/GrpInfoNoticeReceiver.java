/*
 * Base receiver for group info updates; onReceive queues a BackgroundTask that unpacks three
 * GroupInfo lists and an is_all_field flag, then calls onGroupInfoChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;

import java.util.List;

/**
 * 群组改变回调广播
 */
public abstract class GrpInfoNoticeReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		// The task captures the intent and reads its extras only when it runs, which can be after
		// onReceive has returned.
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				// Any list missing from the intent arrives in onGroupInfoChanged as null.
				final List<GroupInfo> add = (List<GroupInfo>) intent
						.getSerializableExtra("add");
				final List<GroupInfo> delete = (List<GroupInfo>) intent
						.getSerializableExtra("delete");
				final List<GroupInfo> modify = (List<GroupInfo>) intent
						.getSerializableExtra("modify");
                // When the sender omits is_all_field, the callback sees false.
                final boolean is_all_field = intent.getBooleanExtra(
                        "is_all_field", false);
				onGroupInfoChanged(add, delete, modify, is_all_field);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * 改变后的回调
	 * @param add 要添加的内容
	 * @param delete 要删除的内容
	 * @param modify 要更改的内容
	 * @param is_all_field 是否携带全部字段
	 */
	public abstract void onGroupInfoChanged(List<GroupInfo> add,
			List<GroupInfo> delete, List<GroupInfo> modify, boolean is_all_field);
}
