/*
 * Base receiver for service list changes: a task on ThreadUtil.executor unpacks ServiceItem lists
 * under the add, delete and modify extras and calls onServiceChanged with them.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetServiceInfoPacket.ServiceItem;

import java.util.List;

/**
 * 更改服务时在此进行回调修改
 */
public abstract class NotifyServiceChangeReceiver extends BroadcastReceiver {

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		// Null intents are ignored, and nothing is queued.
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				// Keys missing from the intent yield null arguments, and because the casts are
				// unchecked, a list of other items is detected only when onServiceChanged reads an
				// element.
				final List<ServiceItem> add = (List<ServiceItem>) intent
						.getSerializableExtra("add");
				final List<ServiceItem> delete = (List<ServiceItem>) intent
						.getSerializableExtra("delete");
				final List<ServiceItem> modify = (List<ServiceItem>) intent
						.getSerializableExtra("modify");
				onServiceChanged(add, delete, modify);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * 服务更改的回调
	 * @param add 添加的service
	 * @param delete 删除服务的对象
	 * @param modify 对象服务改动 需要更新
	 */
	public abstract void onServiceChanged(List<ServiceItem> add,
			List<ServiceItem> delete, List<ServiceItem> modify);
}
