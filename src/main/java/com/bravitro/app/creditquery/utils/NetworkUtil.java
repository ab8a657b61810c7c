/*
 * Reports connectivity from ConnectivityManager's active network, looked up through
 * AppContextStatic so that callers pass no Context. Both checks return false when there is no
 * active network.
 */
package com.bravitro.app.creditquery.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContextStatic.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service yields null, which both checks treat as disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo info = activeNetwork();
        // Only a connected Wi-Fi network counts; a mobile data connection returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
