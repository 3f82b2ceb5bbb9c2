package com.ralsavan.mathstable;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, through the ConnectivityManager of the
 * context it was last created with.
 */
public class ConnectionDetector {

    private static Context context;

    public ConnectionDetector(Context context) {
        ConnectionDetector.context = context.getApplicationContext();
    }

    public static boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }
}
