/*
 * Singleton that, on each call, checks whether the given position of the interstitial or native
 * order names the facebook network and, if so, passes the call to the matching manager. Any other
 * name, or a position past the order's end, shows nothing.
 */
package com.selvevik.ad.lite.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Routes a position of the configured orders to its network. A position past the order's end
 * shows nothing.
 */
public class AdManager {
    static final String FACEBOOK = "facebook";

    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private static boolean isFacebook(String order, int position) {
        // Example: for the order "facebook, other", position 0 is true after trim, position 1 is
        // false, and position 2 is false through the length check.
        String[] networks = order.split(",");
        return position < networks.length && FACEBOOK.equals(networks[position].trim());
    }

    public void showAd(Context context, int position) {
        if (isFacebook(AdConfig.getInterstitialOrder(), position)) {
            InterstitialAdManager.getInstance().showAd(context, position);
        }
    }

    public void showNative(Context context, RelativeLayout container, int position) {
        if (isFacebook(AdConfig.getNativeOrder(), position)) {
            NativeAdManager2.getInstance().showNative(context, container, position);
        }
    }

    public void showAd(Context context, RelativeLayout container, int position) {
        showNative(context, container, position);
    }
}
