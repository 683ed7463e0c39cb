/*
 * Base receiver for organisation member notices: OrgMember add, delete and modify lists and an
 * is_all_field flag are read from the intent inside a task on ThreadUtil.executor and passed to
 * onOrgMemberNotice.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;

import java.util.List;

/**
 * 组织架构成员变更通知接受者
 */
public abstract class OrgMembNoticeReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				final List<OrgMember> add = (List<OrgMember>) intent
						.getSerializableExtra("add");
				final List<OrgMember> delete = (List<OrgMember>) intent
						.getSerializableExtra("delete");
				final List<OrgMember> modify = (List<OrgMember>) intent
						.getSerializableExtra("modify");
				// Defaults to false when absent.
				final boolean is_all_field = intent.getBooleanExtra(
						"is_all_field", false);
				onOrgMemberNotice(add, delete, modify, is_all_field);
			}
		};
		ThreadUtil.executor.execute(task);
	}
	/**
	 * Receives null for any list the broadcast did not carry, and is invoked from the queued task
	 * rather than directly by onReceive.
	 */
	public abstract void onOrgMemberNotice(List<OrgMember> add,
			List<OrgMember> delete, List<OrgMember> modify, boolean is_all_field);
}
