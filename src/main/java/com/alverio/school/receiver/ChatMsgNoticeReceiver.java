/*
 * Base receiver for chat message changes: a background task reads the added, deleted and modified
 * ChatMsg lists from the intent and hands them to the subclass's onChatMsgChanged.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;

import java.util.List;

/**
 * 消息界面数据库变化刷新
 */
public abstract class ChatMsgNoticeReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		final BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				// An absent extra yields null, so onChatMsgChanged must accept null for any of the
				// three lists; the cast is unchecked, so a wrong element type surfaces only when
				// an element is used.
				final List<ChatMsg> add = (List<ChatMsg>) intent
						.getSerializableExtra("add");
				final List<ChatMsg> delete = (List<ChatMsg>) intent
						.getSerializableExtra("delete");
				final List<ChatMsg> modify = (List<ChatMsg>) intent
						.getSerializableExtra("modify");
				onChatMsgChanged(add, delete, modify);
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * 界面数据库操作
	 * @param add 添加（更新）数据
	 * @param delete 删除数据
	 * @param modify 修改数据
	 */
	public abstract void onChatMsgChanged(List<ChatMsg> add,
			List<ChatMsg> delete, List<ChatMsg> modify);
}
