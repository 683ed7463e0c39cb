/*
 * Base receiver for advertisement changes: a background task reads ADItem add, delete and modify
 * lists and an intervalTime from the intent and passes all four to onADChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetADPacket.PicList.ADItem;

import java.util.List;

/**
 * 广告变更时的广播监听事件
 */
public abstract class NotifyADChangeReceiver extends BroadcastReceiver {

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				// Lists absent from the intent are passed to onADChanged as null.
				final List<ADItem> add = (List<ADItem>) intent
						.getSerializableExtra("add");
				final List<ADItem> delete = (List<ADItem>) intent
						.getSerializableExtra("delete");
				final List<ADItem> modify = (List<ADItem>) intent
						.getSerializableExtra("modify");
				// A missing intervalTime becomes -1, so implementations should treat -1 as no
				// interval supplied rather than a real value.
				final int intervalTime = intent.getIntExtra("intervalTime", -1);
				onADChanged(add, delete, modify, intervalTime);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * 广告变更
	 * 
	 * @param add 需要添加的广告源
	 * @param delete 需要删除的广告源
	 * @param modify 需要更改的广告源
	 * @param intervalTime 广告的间隔时间 未携带时为-1
	 */
	public abstract void onADChanged(List<ADItem> add, List<ADItem> delete,
			List<ADItem> modify, int intervalTime);
}
