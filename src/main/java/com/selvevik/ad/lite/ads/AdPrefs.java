package com.selvevik.ad.lite.ads;

import android.content.Context;

/**
 * Reads the show times that InterstitialAdManager and NativeAdManager2 write.
 */
public class AdPrefs {

    /**
     * 0 until a time has been saved, so an interstitial that was never shown reads as shown at the
     * epoch.
     */
    public static long getLastInterstitialTime(Context context) {
        return context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).getLong("show_time", 0L);
    }

    /**
     * apply() writes to disk in the background, but a read on the same preferences sees the new
     * value at once.
     */
    public static void saveInterstitialTime(Context context) {
        context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).edit()
                .putLong("show_time", System.currentTimeMillis()).apply();
    }

    public static long getLastNativeTime(Context context) {
        return context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).getLong("show_native_ad_time", 0L);
    }

    /**
     * The result screen's top slot is filled by NativeAdManager2, so its time is the native show
     * time.
     */
    public static long getLastResultTime(Context context) {
        return getLastNativeTime(context);
    }
}
