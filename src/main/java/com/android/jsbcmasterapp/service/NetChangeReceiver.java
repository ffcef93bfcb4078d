/*
 * Rebroadcasts every intent it receives as NET_CHANGE_ACTION, limited by setPackage to the app's
 * own package, without the original's extras.
 */
package com.android.jsbcmasterapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands a system network change on to the app's screens as "com.mainproject.netchange". */
public class NetChangeReceiver extends BroadcastReceiver {
    public static final String NET_CHANGE_ACTION = "com.mainproject.netchange";

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(NET_CHANGE_ACTION).setPackage(context.getPackageName()));
    }
}
