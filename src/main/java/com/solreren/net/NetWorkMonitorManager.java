/*
 * Reports what kind of network is active as a small number, read from ConnectivityManager's active
 * network info.
 */
package com.solreren.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetWorkMonitorManager {
    /**
     * The private constructor allows no instances, so the class is used only through its static
     * method.
     */
    private NetWorkMonitorManager() {
    }

    /** The kind of the active network: 0 none, 1 Wi-Fi, 2 mobile data. */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end in the same result, 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, for example Ethernet, also yields 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
