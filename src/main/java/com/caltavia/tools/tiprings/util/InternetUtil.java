/*
 * Turns the active connection into one int code by checking connectivity first, then the network
 * type, then for mobile networks the radio subtype.
 */
package com.caltavia.tools.tiprings.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class InternetUtil {
    /**
     * The active network: 0 none, 1 wifi, 2/3/4 mobile 2G/3G/4G, 5 other, 6 ethernet.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or one that is not connected all give
        // 0 before any type is looked at.
        if (info == null || !info.isConnected())
            return 0;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_ETHERNET:
                return 6;
            case ConnectivityManager.TYPE_MOBILE:
                // A mobile subtype listed below gives its generation; any other subtype, for
                // example NETWORK_TYPE_NR, leaves both switches and ends at 5.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 4;
                }
        }
        // Also reached by types other than wifi, ethernet and mobile, for example TYPE_BLUETOOTH.
        return 5;
    }
}
