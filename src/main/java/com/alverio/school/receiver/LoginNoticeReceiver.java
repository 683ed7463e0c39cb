package com.alverio.school.receiver;

import android.content.BroadcastReceiver;

/**
 * 登录提示接收者
 */
public abstract class LoginNoticeReceiver extends BroadcastReceiver {

}
