/*
 * Base receiver for service configuration changes; a task on ThreadUtil.executor unpacks
 * ConfigInfo add, delete and modify lists from the intent and passes them to
 * onServiceConfigChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.protocol.config.response.ConfigResponse.ConfigInfo;

import java.util.List;

/**
 * 相关的服务变更回调
 */
public abstract class ServiceConfigInfoReceiver extends BroadcastReceiver {

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				// The three reads are independent: any one key may be missing and yield null while
				// the others still carry data.
				final List<ConfigInfo> add = (List<ConfigInfo>) intent
						.getSerializableExtra("add");
				final List<ConfigInfo> delete = (List<ConfigInfo>) intent
						.getSerializableExtra("delete");
				final List<ConfigInfo> modify = (List<ConfigInfo>) intent
						.getSerializableExtra("modify");
				onServiceConfigChanged(add, delete, modify);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * Implementations must tolerate null arguments.
	 */
	public abstract void onServiceConfigChanged(List<ConfigInfo> add,
			List<ConfigInfo> delete, List<ConfigInfo> modify);
}
