package com.selvevik.ad.lite.ads;

/**
 * The ad settings, as Strings: "1" switches a flag on, "0" off; orders are comma-separated
 * network names, one position each.
 */
public class AdConfig {
    static String enabled = "1";
    static String autoLaunch = "0";
    /* Seconds before a screen refreshes its native ad on resume. */
    static String refreshInterval = "60";
    /**
     * The orders start with one Facebook position, so position 0 goes to Facebook and every later
     * position shows nothing until an order is lengthened.
     */
    static String interstitialOrder = AdManager.FACEBOOK;
    static String nativeOrder = AdManager.FACEBOOK;

    public static String isEnabled() {
        return enabled;
    }

    public static String isAutoLaunch() {
        return autoLaunch;
    }

    public static String getRefreshInterval() {
        return refreshInterval;
    }

    public static String getInterstitialOrder() {
        return interstitialOrder;
    }

    public static String getNativeOrder() {
        return nativeOrder;
    }
}
