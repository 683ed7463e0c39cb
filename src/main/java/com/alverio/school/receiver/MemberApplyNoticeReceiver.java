package com.alverio.school.receiver;

import android.content.BroadcastReceiver;

/**
 * 成员申请通知接收者
 */
public abstract class MemberApplyNoticeReceiver extends BroadcastReceiver {

}
