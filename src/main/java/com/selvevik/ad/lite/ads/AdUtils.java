/*
 * Reports whether the device currently has a connected network, using the system connectivity
 * service.
 */
package com.selvevik.ad.lite.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdUtils {

    /**
     * Ads can be fetched only over a connected network.
     */
    public static boolean isAvailable(Context context, int position) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false rather than a crash.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
