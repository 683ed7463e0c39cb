/*
 * Base receiver for organisation member changes; it queues a BackgroundTask that logs a marker
 * line, reads the OrgMember change lists and is_all_field from the intent, and calls
 * onOrgMemberChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;

import java.util.List;

/**
 * 机构成员变更监听者
 */
public abstract class OrgMemberChangeReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		// A null intent ends the call without queuing the task.
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				LogUtils.logInfo("testtt", "// 线程");

				// Unchecked casts, read only after the log line above; a missing extra arrives in
				// onOrgMemberChanged as null, and a missing is_all_field arrives as false.
				final List<OrgMember> add = (List<OrgMember>) intent.getSerializableExtra("add");
				final List<OrgMember> delete = (List<OrgMember>) intent.getSerializableExtra("delete");
				final List<OrgMember> modify = (List<OrgMember>) intent.getSerializableExtra("modify");
				final boolean is_all_field = intent.getBooleanExtra("is_all_field", false);
				onOrgMemberChanged(add, delete, modify, is_all_field);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * 成员信息变更
	 *
	 * @param add          添加的成员
	 * @param delete       删除的人员
	 * @param modify       更改的人员
	 * @param is_all_field 是否全字段
	 */
	public abstract void onOrgMemberChanged(List<OrgMember> add, List<OrgMember> delete, List<OrgMember> modify, boolean is_all_field);
}
