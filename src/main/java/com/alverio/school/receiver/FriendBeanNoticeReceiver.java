/*
 * Base receiver for friend changes: a task on ThreadUtil.executor extracts add, delete and modify
 * FriendBean lists plus an is_all_field flag from the intent and passes them to
 * onFriendBeanChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;

import java.util.List;

/**
 * 好友信息变更的广播
 */
public abstract class FriendBeanNoticeReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		// A null intent is dropped before any task is queued.
		if (null == intent) {
			return;
		}

		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				final List<FriendBean> add = (List<FriendBean>) intent
						.getSerializableExtra("add");
				final List<FriendBean> delete = (List<FriendBean>) intent
						.getSerializableExtra("delete");
				final List<FriendBean> modify = (List<FriendBean>) intent
						.getSerializableExtra("modify");
				// is_all_field defaults to false when the sender omits it.
				final boolean is_all_field = intent.getBooleanExtra(
						"is_all_field", false);

				// Called from the queued task and so may run off the main thread; a subclass that
				// touches views must post back to it.
				onFriendBeanChanged(add, delete, modify, is_all_field);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * 变更响应
	 * @param add 需要添加的
	 * @param delete 需要删除的条目
	 * @param modify 需要更改的的条目
	 * @param is_all_field 是否全部字段
	 */
	public abstract void onFriendBeanChanged(List<FriendBean> add,
			List<FriendBean> delete, List<FriendBean> modify, boolean is_all_field);
}
