package com.alverio.school.receiver;

import android.content.BroadcastReceiver;

/**
 * 机构信息更改广播接受者
 */
public abstract class OrgInfoNoticeReceiver extends BroadcastReceiver {


}
