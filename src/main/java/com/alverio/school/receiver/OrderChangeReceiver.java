/*
 * Base receiver for order updates that unpacks OrderBean add, delete and modify lists plus the
 * boolean falg extra in a background task and delivers them to onOrderChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;

import java.util.List;

/**
 * 订单更新接受广播
 */
public abstract class OrderChangeReceiver extends BroadcastReceiver {

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				final List<OrderBean> add = (List<OrderBean>) intent
						.getSerializableExtra("add");
				final List<OrderBean> delete =(List<OrderBean>) intent
						.getSerializableExtra("delete");
				final List<OrderBean> modify = (List<OrderBean>) intent
						.getSerializableExtra("modify");
				// The extra key is spelled falg and must match the sender exactly; an absent key
				// gives false.
				final boolean falg=intent.getBooleanExtra("falg", false);
				onOrderChanged(add,delete,modify,falg);
			}
		};
		ThreadUtil.executor.execute(task);
	}
	/**
	 * Any of the three lists may be null when the sender left it out.
	 */
	public abstract void onOrderChanged(List<OrderBean> add,List<OrderBean> delete,List<OrderBean> modify,boolean falg);
}
