package com.alverio.school.receiver;

import android.content.BroadcastReceiver;

/**
 * 组织架构成员所在部门变更通知接受者
 */
public abstract class OrgMembDeptNoticeReceiver extends BroadcastReceiver {

}
