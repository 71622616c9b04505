/*
 * Two checks on the active network. Both reach the connectivity service through the MsgApplication
 * instance rather than a caller's context, so they work from any code once the application exists.
 */
package com.dralelix.net.wowsmsgs.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralelix.net.wowsmsgs.MsgApplication;

/**
 * The device's network state, read from the system's connectivity service through the
 * application context.
 */
public class NetworkUtils {

    /**
     * The host that follows the network state; MsgApplication.setCallback sets it.
     */
    public static Callback callback;

    public interface Callback {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MsgApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give null, which both checks treat as
        // false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when there is an active network that is available, connected or about to be.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    /**
     * True only when the active network is connected and can pass data.
     */
    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }
}
