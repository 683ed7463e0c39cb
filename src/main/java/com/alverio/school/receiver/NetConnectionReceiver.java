/*
 * Reacts to network change broadcasts by refreshing MainApplication.deviceCode, sending the new
 * value to registered NetStatusListener objects on ThreadUtil.executor, and asking GeneralManager
 * to log in again when the value is above zero. Only when the value differs from the previous one
 * does it send message 7 to MsgFragment's handler and rebroadcast AppUtils.netChangeAction.
 * Listeners live in a static list, so registration is process-wide and must be undone with
 * removeListener.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.DeviceUtils;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.fragment.MsgFragment;

import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * 网络连接监听类
 */
public class NetConnectionReceiver extends BroadcastReceiver {
	Logger logger = Logger.getLogger(NetConnectionReceiver.class);
	/**
	 * Copy-on-write, so notifyNetStatus can iterate while listeners are added or removed without a
	 * ConcurrentModificationException; a listener added twice is notified twice, and
	 * removeListener drops only one entry.
	 */
	private static CopyOnWriteArrayList<NetStatusListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * 添加监听
	 * 
	 * @param listener 监听者
	 */
	public static void addListener(NetStatusListener listener) {
		if (null != listener) {
			listeners.add(listener);
		}
	}

	/**
	 * 移除监听
	 * 
	 * @param listener 监听者
	 */
	public static void removeListener(NetStatusListener listener) {
		if (null != listener) {
			listeners.remove(listener);
		}
	}

	/**
	 * 通知网络状态改变
	 * @param status 网络状态
	 */
	public static void notifyNetStatus(final int status) {
		ThreadUtil.executor.execute(new Runnable() {
			@Override
			public void run() {
				for (NetStatusListener listener : listeners) {
					listener.onNetStatusChange(status);
				}
			}
		});
	}

    @Override
    public void onReceive(Context context, Intent intent) {
    	try {
			logger.info("xmmpplogin 网络变换  onReceive  ");
			LogUtils.logInfo("DataPack","网络状态发生改变进入NetConnectionReceiver");
			// Captured before the update so the check below can tell a real change: 0 then 1
			// notifies, relogs and refreshes, while 1 then 1 still notifies listeners and calls
			// relogin but skips the handler message and rebroadcast.
			final int original_state = MainApplication.deviceCode;
			MainApplication.deviceCode = DeviceUtils.getNetworkState(context);		
			LogUtils.logInfo("back","original_state==="+original_state+
					"\n当前状态===="+MainApplication.deviceCode);
			notifyNetStatus(MainApplication.deviceCode);
			if (MainApplication.deviceCode > 0) {
				final GeneralManager manager = GeneralManager.getInstance();
				manager.relogin(context,false);
			}
			if (original_state != MainApplication.deviceCode) {
				if(MsgFragment.uiHandler != null)
				{
					logger.info("xmmpplogin 网络变换  刷新msgfragment 界面    ");
					MsgFragment.uiHandler
					.sendEmptyMessage(7);
				}
				context.sendBroadcast(new Intent(AppUtils.netChangeAction));
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * 网络监听
     */
    public interface NetStatusListener {
    	/**
    	 * 网络状态变化
    	 * 
    	 * @param status 网络状态
    	 */
    	public void onNetStatusChange(int status);
    }
}
