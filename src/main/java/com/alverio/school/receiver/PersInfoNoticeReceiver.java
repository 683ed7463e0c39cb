/*
 * Base receiver for personal info changes: PersonInfo add, delete and modify lists and an
 * is_all_field flag are pulled from the intent on ThreadUtil.executor and handed to
 * onPersonInfoChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import java.util.List;

/**
 * 个人信息改变回调广播
 */
public abstract class PersInfoNoticeReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		// Extras are read inside the task, so the lists are unpacked when the task runs rather
		// than in onReceive.
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				final List<PersonInfo> add = (List<PersonInfo>) intent
						.getSerializableExtra("add");
				final List<PersonInfo> delete = (List<PersonInfo>) intent
						.getSerializableExtra("delete");
				final List<PersonInfo> modify = (List<PersonInfo>) intent
						.getSerializableExtra("modify");
				// Gives false when the sender omitted the flag, while lists left out arrive as
				// null.
				final boolean is_all_field = intent.getBooleanExtra(
						"is_all_field", false);
				onPersonInfoChanged(add, delete, modify, is_all_field);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * 变化时数据变化的实行者
	 * @param add 新增加的个人信息
	 * @param delete 被去除的个人信息
	 * @param modify 发生改变的个人信息
	 * @param is_all_field 是否携带全部字段
	 */
	public abstract void onPersonInfoChanged(List<PersonInfo> add,
			List<PersonInfo> delete, List<PersonInfo> modify,
			boolean is_all_field);
}
