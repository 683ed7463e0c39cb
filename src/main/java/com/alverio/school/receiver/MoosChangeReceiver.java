/*
 * Base receiver for MoosSchoolInfo configuration changes, unpacking three change lists from the
 * intent in a background task and forwarding them to onMoosSchoolInfoChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;

import java.util.List;

/**
 * MOOS信息配置改变回调广播
 */
public abstract class MoosChangeReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				// Each getSerializableExtra returns null for a missing key, and that null is
				// passed through unchanged.
				final List<MoosSchoolInfo> add = (List<MoosSchoolInfo>) intent
						.getSerializableExtra("add");
				final List<MoosSchoolInfo> delete = (List<MoosSchoolInfo>) intent
						.getSerializableExtra("delete");
				final List<MoosSchoolInfo> modify = (List<MoosSchoolInfo>) intent
						.getSerializableExtra("modify");
				onMoosSchoolInfoChanged(add, delete, modify);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * Invoked from the queued task rather than directly by onReceive; implementations should
	 * expect any argument to be null.
	 */
	public abstract void onMoosSchoolInfoChanged(List<MoosSchoolInfo> add,
			List<MoosSchoolInfo> delete, List<MoosSchoolInfo> modify);
}
