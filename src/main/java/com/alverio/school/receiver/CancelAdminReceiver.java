/*
 * Forwards any received broadcast to one static listener set through setAdminListener; the intent
 * contents are never read.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelAdminReceiver extends BroadcastReceiver {
    private final String className = "com.alverio.torvodex.receiver.CancelAdminReceiver";
    /**
     * Shared by all instances; a later setAdminListener call replaces the previous listener, and
     * passing null stops forwarding.
     */
    private static CancelAdminListener adminListener;

    public interface CancelAdminListener {
        void cancelAdmin();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (adminListener != null) {
            adminListener.cancelAdmin();
        }
    }

    public static void setAdminListener(CancelAdminListener listener) {
        adminListener = listener;
    }
}
