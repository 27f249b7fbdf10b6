/*
 * Lazily created shared instance. Each getInstance call swaps in the application context, so no
 * activity is held, and isOnline asks the connectivity service about the active network.
 */
package com.calnotor.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a network connection. */
public class AppStatus {
    private static AppStatus instance;
    private Context context;

    public static AppStatus getInstance(Context context) {
        if (instance == null) {
            instance = new AppStatus();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or it is still connecting.
        return info != null && info.isConnected();
    }
}
