package com.alverio.school.receiver;

import android.content.BroadcastReceiver;

/**
 * 部门信息发生变化的接受监听者
 */
public abstract class DeptInfoNoticeReceiver extends BroadcastReceiver {

}
