/*
 * Base receiver for group membership changes: GroupMember add, delete and modify lists and the
 * is_all_field flag come from intent extras and reach onGroupMemberChanged through a task on
 * ThreadUtil.executor.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;

import java.util.List;

/**
 * 群组中成员改变回调广播
 */
public abstract class GrpMembNoticeReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		// Returns early on a null intent, so no task is queued.
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				// Unchecked casts: a list of another type passes here and fails only when the
				// subclass reads an element; a missing key gives null.
				final List<GroupMember> add = (List<GroupMember>) intent
						.getSerializableExtra("add");
				final List<GroupMember> delete = (List<GroupMember>) intent
						.getSerializableExtra("delete");
				final List<GroupMember> modify = (List<GroupMember>) intent
						.getSerializableExtra("modify");
				final boolean is_all_field = intent.getBooleanExtra(
						"is_all_field", false);
				onGroupMemberChanged(add, delete, modify, is_all_field);
			}
		};
		ThreadUtil.executor.execute(task);
	}
	/**
	 * 变化时数据变化的实行者
	 * @param add 新增加的群成员
	 * @param delete 被去除的群成员
	 * @param modify 发生改变的群成员
	 * @param is_all_field 是否携带全部字段
	 */
	public abstract void onGroupMemberChanged(List<GroupMember> add,
			List<GroupMember> delete, List<GroupMember> modify,
			boolean is_all_field);
}
