/*
 * Sends in-app broadcasts that announce changes to locally stored account data: persons, users,
 * organisation members, member-department links, departments, organisation info and membership
 * applications. Each change method puts its added, deleted and modified lists into an Intent under
 * the shared ADD_FIELD, DELETE_FIELD and MODIFY_FIELD keys. All but the application notice also
 * add the is_all_field flag. The intent is limited to the caller's own package and then sent. Two
 * further methods send bare events, for a login elsewhere and a group configuration change. The
 * class keeps no state, and senders and receivers must agree on the public action strings and
 * keys.
 */
package com.torvodex.umtv.simplexmpp.utils;

import android.content.Context;
import android.content.Intent;

import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.OrgApplyInfo;

import java.io.Serializable;
import java.util.List;

public class BroadcastNoticeUtil {
    /**
     * A receiver only matches on the exact action string, so renaming one of these constants
     * silently cuts off any receiver that still filters on the old text.
     */
    public static final String ACTION_DEPT_INFO_CHANGE = "com.alverio.torvodex.dept_info_change";
    public static final String ACTION_FRIEND_INFO_CHANGE = "com.alverio.torvodex.friend_info_change";
    public static final String ACTION_GROUP_MEMB_CHANGE = "com.alverio.torvodex.group_memb_change";
    public static final String ACTION_NOTIFY_ORDER_CHANGE_UPDATE = "com.alverio.torvodex.notify_order_change";
    public static final String ACTION_MEMB_APPLY_CHANGE = "com.alverio.torvodex.memb_apply_change";
    public static final String ACTION_ORG_MEMB_CHANGE = "com.alverio.torvodex.org_memb_change";
    public static final String ACTION_ORG_MEMB_DEPT_CHANGE = "com.alverio.torvodex.org_memb_dept_change";
    public static final String ACTION_ORG_MEMB_SUM_CHANGE = "com.alverio.torvodex.org_memb_sum_change";
    public static final String ACTION_PERSON_INFO_CHANGE = "com.alverio.torvodex.person_info_change";
    public static final String ACTION_USER_INFO_CHANGE = "com.alverio.torvodex.user_info_change";
    public static final String ACTION_CHAT_MSG_CHANGE = "com.alverio.torvodex.chat_msg_change";
    public static final String ACTION_ORG_INFO_CHANGE = "com.alverio.torvodex.org_info_change";
    public static final String ACTION_GROUP_INFO_CHANGE = "com.alverio.torvodex.group_info_change";
    public static final String ACTION_SYSTEM_MSG_CHANGE = "com.alverio.torvodex.system_msg_change";
    public static final String ACTION_SYSTEM_CONFIG_CHANGE = "com.alverio.torvodex.system_config_change";
    public static final String ACTION_GROUP_CONFIG_CHANGE = "com.alverio.torvodex.group_config_change";
    public static final String ACTION_RELIABLE_NOTICE_CHANGE = "com.alverio.torvodex.reliable_notice_change";
    public static final String ACTION_OTHER_LOGIN = "com.alverio.torvodex.otherlogin";

    // 服务广播
    public static final String ACTION_NOTIFY_SERVICE_UPDATE = "com.alverio.torvodex.notify_service_update";
    public static final String ACTION_NOTIFY_AD_UPDATE = "com.alverio.torvodex.notify_AD_update";
    // 内容
    public static final String ACTION_NOTIFY_CONTENT_UPDATE = "com.alverio.torvodex.notify_content_update";

    // intent中的key值——增加的列表
    public static final String ADD_FIELD = "add";
    // intent中的key值——删除的列表
    public static final String DELETE_FIELD = "delete";
    // intent中的Key值——修改的列表
    public static final String MODIFY_FIELD = "modify";
    //是否是申请入群成功
    public static final String IS_APPLY_PASS = "is_apply_pass";
    // intent中的key值——写库是否完整更改
    public static final String IS_ALL_FIELD = "is_all_field";

    /**
     * Each list is cast to Serializable so that the Serializable overload of putExtra is chosen. A
     * list whose class is not Serializable fails that cast with a ClassCastException, while a null
     * list is stored as a null extra. The intent is written out when it is sent, so the elements
     * must be serializable too. Receivers get each list back with getSerializableExtra and a cast.
     */
    public static void noticePersonInfoChange(List<PersonInfo> add, List<PersonInfo> delete, List<PersonInfo> modify, boolean is_all_field, Context mContext){
        Intent intent = new Intent();
        intent.setAction(BroadcastNoticeUtil.ACTION_PERSON_INFO_CHANGE);
        // The package restriction means only receivers inside this app are delivered the change
        // lists.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(BroadcastNoticeUtil.ADD_FIELD, (Serializable)add);
        intent.putExtra(BroadcastNoticeUtil.DELETE_FIELD, (Serializable)delete);
        intent.putExtra(BroadcastNoticeUtil.MODIFY_FIELD, (Serializable) modify);
        intent.putExtra(BroadcastNoticeUtil.IS_ALL_FIELD, is_all_field);
        mContext.sendBroadcast(intent);
    }

    /**
     * Same payload layout as the person notice, carrying UserInfo lists under the user-info
     * action.
     */
    public static void noticeUserInfoChange(List<UserInfo> add, List<UserInfo> delete, List<UserInfo> modify, boolean is_all_field, Context mContext){
        Intent intent = new Intent();
        intent.setAction(BroadcastNoticeUtil.ACTION_USER_INFO_CHANGE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(BroadcastNoticeUtil.ADD_FIELD, (Serializable)add);
        intent.putExtra(BroadcastNoticeUtil.DELETE_FIELD, (Serializable)delete);
        intent.putExtra(BroadcastNoticeUtil.MODIFY_FIELD, (Serializable) modify);
        intent.putExtra(BroadcastNoticeUtil.IS_ALL_FIELD, is_all_field);
        mContext.sendBroadcast(intent);
    }

    /**
     * Same payload layout, carrying OrgMember lists under the organisation-member action.
     */
    public static void noticeOrgMembChange(List<OrgMember> add, List<OrgMember> delete, List<OrgMember> modify, boolean is_all_field, Context mContext){
        Intent intent = new Intent();
        intent.setAction(BroadcastNoticeUtil.ACTION_ORG_MEMB_CHANGE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(BroadcastNoticeUtil.ADD_FIELD, (Serializable)add);
        intent.putExtra(BroadcastNoticeUtil.DELETE_FIELD, (Serializable)delete);
        intent.putExtra(BroadcastNoticeUtil.MODIFY_FIELD, (Serializable) modify);
        intent.putExtra(BroadcastNoticeUtil.IS_ALL_FIELD, is_all_field);
        mContext.sendBroadcast(intent);
    }

    /**
     * Same payload layout, carrying OrgMembDept lists under the member-department action.
     */
    public static void noticeOrgMembDeptChange(List<OrgMembDept> add, List<OrgMembDept> delete, List<OrgMembDept> modify, boolean is_all_field, Context mContext){
        Intent intent = new Intent();
        intent.setAction(BroadcastNoticeUtil.ACTION_ORG_MEMB_DEPT_CHANGE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(BroadcastNoticeUtil.ADD_FIELD, (Serializable)add);
        intent.putExtra(BroadcastNoticeUtil.DELETE_FIELD, (Serializable)delete);
        intent.putExtra(BroadcastNoticeUtil.MODIFY_FIELD, (Serializable) modify);
        intent.putExtra(BroadcastNoticeUtil.IS_ALL_FIELD, is_all_field);
        mContext.sendBroadcast(intent);
    }

    /**
     * Department changes go out under ACTION_DEPT_INFO_CHANGE, so receivers must register for that
     * action.
     */
    public static void noticeOrgDeptChange(List<DepartmentInfo> add, List<DepartmentInfo> delete, List<DepartmentInfo> modify, boolean is_all_field, Context mContext){
        Intent intent = new Intent();
        intent.setAction(BroadcastNoticeUtil.ACTION_DEPT_INFO_CHANGE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(BroadcastNoticeUtil.ADD_FIELD, (Serializable)add);
        intent.putExtra(BroadcastNoticeUtil.DELETE_FIELD, (Serializable)delete);
        intent.putExtra(BroadcastNoticeUtil.MODIFY_FIELD, (Serializable) modify);
        intent.putExtra(BroadcastNoticeUtil.IS_ALL_FIELD, is_all_field);
        mContext.sendBroadcast(intent);
    }

    /**
     * No is_all_field extra is added here, so a receiver that reads it gets whatever default it
     * passes to getBooleanExtra.
     */
    public static void noticeMemberApplyChange(List<OrgApplyInfo> add, List<OrgApplyInfo> delete, List<OrgApplyInfo> modify, Context mContext){
        Intent intent = new Intent();
        intent.setAction(BroadcastNoticeUtil.ACTION_MEMB_APPLY_CHANGE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(BroadcastNoticeUtil.ADD_FIELD, (Serializable)add);
        intent.putExtra(BroadcastNoticeUtil.DELETE_FIELD, (Serializable)delete);
        intent.putExtra(BroadcastNoticeUtil.MODIFY_FIELD, (Serializable) modify);
        mContext.sendBroadcast(intent);
    }

    /**
     * Same payload layout, carrying OrgInfo lists under the organisation-info action.
     */
    public static void noticeOrgInfoChange(List<OrgInfo> add, List<OrgInfo> delete, List<OrgInfo> modify, boolean is_all_field, Context mContext){
        Intent intent = new Intent();
        intent.setAction(BroadcastNoticeUtil.ACTION_ORG_INFO_CHANGE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(BroadcastNoticeUtil.ADD_FIELD, (Serializable)add);
        intent.putExtra(BroadcastNoticeUtil.DELETE_FIELD, (Serializable)delete);
        intent.putExtra(BroadcastNoticeUtil.MODIFY_FIELD, (Serializable) modify);
        intent.putExtra(BroadcastNoticeUtil.IS_ALL_FIELD, is_all_field);
        mContext.sendBroadcast(intent);
    }

    /**
     * Unlike the change notices, this intent has no package set, so any receiver registered for
     * the action can get it. The only extra is a fixed "msg" string.
     */
    public static void noticeOtherLogin(Context mContext){
        Intent intent = new Intent(ACTION_OTHER_LOGIN);
        intent.putExtra("msg","otherlogin");
        mContext.sendBroadcast(intent);
    }
    /**
     * 通知相关的群设置已更改
     */
    public static void notifyGroupConfigChange(Context mContext){

        // No extras and no package restriction, so receivers learn only that some group setting
        // changed and must reload whatever they need.
        Intent intent = new Intent(ACTION_GROUP_CONFIG_CHANGE);

        mContext.sendBroadcast(intent);
    }
}
