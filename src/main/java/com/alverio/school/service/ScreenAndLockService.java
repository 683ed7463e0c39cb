/*
 * Keeps the screen from sleeping for as long as this started, unbound service is alive. onCreate
 * fetches the PowerManager, onStart builds and acquires a dim-screen wake lock that also turns the
 * screen on when it is acquired, and onDestroy releases that lock and clears the field. Stopping
 * the service is therefore what lets the device sleep again.
 */
package com.alverio.school.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import org.apache.log4j.Logger;

/**
 * 
 * @desc  开始会议后开启该服务，正在会议的时候不休眠手机
 */
public class ScreenAndLockService extends Service {
    
    // 定义电源管理类
    private PowerManager powerManager;
    
    // 定义唤醒锁
    private PowerManager.WakeLock wakeLock;
    private Logger logger = Logger.getLogger(ScreenAndLockService.class);
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        logger.info("meetinglog ----> 开启服务");
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // 实例化唤醒锁
        // 参数：1.唤醒锁类型 2.标签
        if (wakeLock == null) {
            // The lock is created and acquired only while the field is null, so repeated start
            // requests keep a single acquire to match the single release in onDestroy.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Tag");
            // 调用acquire()表示获取该锁
            wakeLock.acquire();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // 调用release()表示释放该锁
        if (wakeLock != null) {
            logger.info("meetinglog ----> 终止服务,释放唤醒锁");
            wakeLock.release();
            wakeLock = null;
        }
    }
}
