/*
 * On each connectivity broadcast, classifies the connection with NetWorkTools.getSelfNetworkType
 * and tells the LoginManager singleton whether the device is online.
 */
package com.torvodex.umtv.simplexmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvodex.umtv.simplexmpp.protocol.LoginManager;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int type = NetWorkTools.getSelfNetworkType(context);
        // Any positive code, including a raw type constant, counts as online; NO_NETWORK (0)
        // counts as offline.
        if (type > 0) {
            LoginManager.getInstance().notifyNetChange(true);
        } else if (type <= 0) {
            LoginManager.getInstance().notifyNetChange(false);
        }
    }
}
