/*
 * Every list broadcast goes through listIntent, which aims the intent at the app's own package and
 * puts the add, delete and modify lists under BroadcastNoticeUtil's field keys. sendListChange
 * adds the is-all flag and sends the intent. Each public method picks an action, and many are
 * second names that call another method with the same arguments, so a change to one reaches its
 * aliases too. The sign-out helpers all end in clearLoginData, which cancels the app's
 * notifications.
 */
package com.alverio.school.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torvodex.umtv.simplexmpp.utils.BroadcastNoticeUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Sends the app's own change broadcasts (chat messages, groups, notices, orders, services, ads),
 * which the abstract receivers in com.alverio.school.receiver read as add, delete and modify
 * lists. Also clears what a signed-out account leaves on screen.
 */
public class AppUtils {
    public static final String ACTION_MOOS_INFO_CHANGE = "com.alverio.torvodex.moos_info_change";
    public static final String ACTION_AUTH_BE_REJECTED = "com.alverio.torvodex.action_auth_be_rejected";
    /** Sent by NetConnectionReceiver when the network state really changed. */
    public static final String netChangeAction = "com.alverio.torvodex.net_status_change";
    /**
     * Both names hold the same string as netChangeAction, so a receiver registered under any of
     * the three matches the same broadcast.
     */
    public static final String NET_STATUS_ACTION = netChangeAction;
    public static final String ACTION_NET_STATUS = netChangeAction;

    /**
     * Each list is cast to Serializable, so a non-null list must be a serializable implementation
     * such as ArrayList or the cast throws ClassCastException; a null list passes and its extra is
     * stored as null. setPackage keeps the broadcast inside this app.
     */
    private static Intent listIntent(String action, List<?> add, List<?> delete, List<?> modify, Context context) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(BroadcastNoticeUtil.ADD_FIELD, (Serializable) add);
        intent.putExtra(BroadcastNoticeUtil.DELETE_FIELD, (Serializable) delete);
        intent.putExtra(BroadcastNoticeUtil.MODIFY_FIELD, (Serializable) modify);
        return intent;
    }

    /**
     * Used by the chat, notice, system, group, member and friend actions; the other list senders
     * build their own extras on listIntent and carry no is-all flag.
     */
    private static void sendListChange(String action, List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        Intent intent = listIntent(action, add, delete, modify, context);
        intent.putExtra(BroadcastNoticeUtil.IS_ALL_FIELD, isAllField);
        context.sendBroadcast(intent);
    }

    public static void broadcastChatMsgs(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        sendListChange(BroadcastNoticeUtil.ACTION_CHAT_MSG_CHANGE, add, delete, modify, isAllField, context);
    }

    /**
     * updateChatMsgs, deleteChatMsgs and updateChatMsgList all send the same chat message
     * broadcast; the method name does not change which list is filled, only the caller's arguments
     * do.
     */
    public static void updateChatMsgs(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        broadcastChatMsgs(add, delete, modify, isAllField, context);
    }

    public static void deleteChatMsgs(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        broadcastChatMsgs(add, delete, modify, isAllField, context);
    }

    public static void updateChatMsgList(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        broadcastChatMsgs(add, delete, modify, isAllField, context);
    }

    public static void broadcastReliableNotices(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        sendListChange(BroadcastNoticeUtil.ACTION_RELIABLE_NOTICE_CHANGE, add, delete, modify, isAllField, context);
    }

    public static void updateReliableNotices(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        broadcastReliableNotices(add, delete, modify, isAllField, context);
    }

    public static void updateSystemMsgs(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        sendListChange(BroadcastNoticeUtil.ACTION_SYSTEM_MSG_CHANGE, add, delete, modify, isAllField, context);
    }

    public static void notifyGroupChanged(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        sendListChange(BroadcastNoticeUtil.ACTION_GROUP_INFO_CHANGE, add, delete, modify, isAllField, context);
    }

    public static void updateGroupInfos(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        notifyGroupChanged(add, delete, modify, isAllField, context);
    }

    public static void notifyMemberChanged(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        sendListChange(BroadcastNoticeUtil.ACTION_GROUP_MEMB_CHANGE, add, delete, modify, isAllField, context);
    }

    public static void updateFriendBeans(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        sendListChange(BroadcastNoticeUtil.ACTION_FRIEND_INFO_CHANGE, add, delete, modify, isAllField, context);
    }

    public static void updateFriendCache(List<?> add, List<?> delete, List<?> modify, boolean isAllField, Context context) {
        updateFriendBeans(add, delete, modify, isAllField, context);
    }

    /**
     * Sends without the is-all extra, so a receiver that reads it with getBooleanExtra gets the
     * default it passes.
     */
    public static void notifyMoosSchools(List<?> add, List<?> delete, List<?> modify, Context context) {
        context.sendBroadcast(listIntent(ACTION_MOOS_INFO_CHANGE, add, delete, modify, context));
    }

    /** OrderChangeReceiver reads the flag under the key "falg". */
    public static void notifyOrderChange(Context context, List<?> add, List<?> delete, List<?> modify, boolean falg) {
        Intent intent = listIntent(BroadcastNoticeUtil.ACTION_NOTIFY_ORDER_CHANGE_UPDATE, add, delete, modify, context);
        intent.putExtra("falg", falg);
        context.sendBroadcast(intent);
    }

    public static void clearPaymentState(Context context, List<?> add, List<?> delete, List<?> modify, boolean falg) {
        // Only forwards to notifyOrderChange, so it sends the order change broadcast with the same
        // lists and flag.
        notifyOrderChange(context, add, delete, modify, falg);
    }

    /**
     * The single list travels under the add field; the delete and modify extras are null.
     */
    public static void updateContentItems(Context context, List<?> items) {
        context.sendBroadcast(listIntent(BroadcastNoticeUtil.ACTION_NOTIFY_CONTENT_UPDATE, items, null, null, context));
    }

    /**
     * The parameters come as add, modify, delete, but listIntent takes add, delete, modify, so
     * they are reordered here; callers must pass modify second.
     */
    public static void updateServiceItems(Context context, List<?> add, List<?> modify, List<?> delete) {
        context.sendBroadcast(listIntent(BroadcastNoticeUtil.ACTION_NOTIFY_SERVICE_UPDATE, add, delete, modify, context));
    }

    public static void updateAdItems(Context context, List<?> add, List<?> modify, List<?> delete, int intervalTime) {
        Intent intent = listIntent(BroadcastNoticeUtil.ACTION_NOTIFY_AD_UPDATE, add, delete, modify, context);
        // Stored under the key "intervalTime" beside the three lists.
        intent.putExtra("intervalTime", intervalTime);
        context.sendBroadcast(intent);
    }

    /** Closes an open authorisation screen (AuthLoginActivity listens while resumed). */
    public static void handleAuthReject(Context context) {
        // Unlike the list broadcasts, this intent has no package set, so any receiver registered
        // for the action can get it.
        context.sendBroadcast(new Intent(ACTION_AUTH_BE_REJECTED));
    }

    /** Removes every notification the signed-out account left in the status bar. */
    public static void clearLoginData(Context context) {
        // getSystemService can return null, hence the check; cancelAll removes only the
        // notifications this app posted.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * clearLoginInfo, clearSessionData, clearAccountCache and clearAccountFiles do only what
     * clearLoginData does; none of them deletes stored data or files.
     */
    public static void clearLoginInfo(Context context) {
        clearLoginData(context);
    }

    public static void clearSessionData(Context context) {
        clearLoginData(context);
    }

    public static void clearAccountCache(Context context) {
        clearLoginData(context);
    }

    public static void clearAccountFiles(Context context) {
        clearLoginData(context);
    }
}
