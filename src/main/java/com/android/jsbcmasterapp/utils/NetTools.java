/*
 * Reads the active connection from ConnectivityManager and reduces it to a numeric state or a text
 * kind. Both paths go through activeNetwork, so a network that exists but is not yet connected
 * counts as none.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The device's network state. */
public class NetTools {
    /**
     * Holder class: the JVM creates the instance only when getInstance first touches it. Class
     * initialisation makes that happen once, across all threads.
     */
    private static final class NetToolsInstance {
        private static final NetTools instance = new NetTools();
    }

    public static NetTools getInstance() {
        return NetToolsInstance.instance;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns null both when there is no active network and when it is still connecting, so
        // callers only check for null.
        return info != null && info.isConnected() ? info : null;
    }

    /** 0 no network, 2 wifi (or another unmetered network), 3 mobile data. */
    public int getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return 0;
        }
        // Any connected type other than mobile, such as ethernet or Bluetooth, yields 2.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 3 : 2;
    }

    public boolean hasNet(Context context) {
        return getNetworkState(context) != 0;
    }

    /** The network's kind as web pages name it: "wifi", "2g", "3g", "4g" or "none". */
    public static String getCurrentNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "none";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "wifi";
        }
        // Subtypes not listed, including UMTS, HSPA and unknown ones, fall through to "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4g";
            default:
                return "3g";
        }
    }
}
