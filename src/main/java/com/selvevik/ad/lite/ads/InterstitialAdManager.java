/*
 * Caches loaded Facebook interstitial ads from two placements in a singleton and shows them on
 * demand. Each preload call starts one asynchronous load, and its success callback pushes the ad
 * onto the front of its list. showAd shows and removes the newest ad from the first list, or else
 * from the second. It then records the show time and may schedule a relaunch. When ads are
 * unavailable, disabled or none are cached, it hands over to AdManager with the next position in
 * the interstitial order.
 */
package com.selvevik.ad.lite.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.selvevik.ad.lite.builite.LiteResultActivity;
import com.selvevik.ad.lite.builite.PhoneStateActivity;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager {
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance, and that thread must have a looper.
     */
    private Handler handler = new Handler();

    /**
     * Both lists are filled only by load callbacks, with the newest ad at index 0; showAd removes
     * each ad it shows.
     */
    private List<InterstitialAd> secondQueue = new ArrayList<>();
    private List<InterstitialAd> firstQueue = new ArrayList<>();

    private static InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void preloadFirst(final Context context) {
        try {
            if (!AdUtils.isAvailable(context, 0)) return;

            final String facebookId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_1";

            if (TextUtils.isEmpty(facebookId)) return;
            // Only finished loads are counted, so a request still starts while three or fewer are
            // held, and loads still in flight are not counted.
            if (firstQueue.size() > 3) {
                return;
            }

            final InterstitialAd interstitial = new InterstitialAd(context, facebookId);
            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (interstitial != null) {
                        // Inserting at the front makes showAd pick the most recently loaded ad
                        // first.
                        firstQueue.add(0, interstitial);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // The load is asynchronous and its result arrives through the listener; any exception
            // thrown here is swallowed.
            interstitial.loadAd();
        } catch (Exception ignored) {
        }
    }

    /**
     * position indexes the comma-separated interstitial order. For an order that splits into three
     * entries the last index is 2: at position 0 a fallback calls AdManager with 1, while at 2
     * nothing further is tried.
     */
    public void showAd(final Context context, int position) {
        if (!AdUtils.isAvailable(context, 0)) {
            if (position != AdConfig.getInterstitialOrder().split(",").length - 1) {
                AdManager.getInstance().showAd(context, position + 1);
            }
            return;
        }
        // Only the string "0" counts as disabled here; any other value, including null, lets the
        // show go on.
        if ("0".equals(AdConfig.isEnabled())) {
            if (position != AdConfig.getInterstitialOrder().split(",").length - 1) {
                AdManager.getInstance().showAd(context, position + 1);
            }
            return;
        }

        if (firstQueue != null && firstQueue.size() > 0) {
            // A null head ends the call without showing anything and without falling back to the
            // next position.
            if (firstQueue.get(0) == null) return;
            firstQueue.get(0).show();
            firstQueue.remove(0);

            // The show time is saved under "show_time" in the "interstitialAd" preferences, and
            // apply writes it asynchronously.
            SharedPreferences settings = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("show_time", System.currentTimeMillis());
            editor.apply();

            // When auto-launch is "1", a new instance of the calling activity's class is started
            // 2500 ms after the ad is shown.
            if ("1".equals(AdConfig.isAutoLaunch())) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = null;
                        // Only these two activity types get a relaunch; for any other context the
                        // runnable returns without starting anything.
                        if (context instanceof LiteResultActivity) {
                            intent = new Intent(context, LiteResultActivity.class);
                        } else if (context instanceof PhoneStateActivity) {
                            intent = new Intent(context, PhoneStateActivity.class);
                        } else {
                            return;
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                };
                handler.postDelayed(runnable, 2500L);
            }
        } else if (secondQueue != null && secondQueue.size() > 0) {
            if (secondQueue.get(0) == null) return;
            secondQueue.get(0).show();
            secondQueue.remove(0);

            SharedPreferences settings = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("show_time", System.currentTimeMillis());
            editor.apply();

            if ("1".equals(AdConfig.isAutoLaunch())) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = null;
                        if (context instanceof LiteResultActivity) {
                            intent = new Intent(context, LiteResultActivity.class);
                        } else if (context instanceof PhoneStateActivity) {
                            intent = new Intent(context, PhoneStateActivity.class);
                        } else {
                            return;
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                };
                handler.postDelayed(runnable, 2500L);
            }
        } else {
            // Both lists are empty, so the next configured position is tried unless this is
            // already the last one.
            if (position < AdConfig.getInterstitialOrder().split(",").length - 1) {
                AdManager.getInstance().showAd(context, position + 1);
            }
        }
    }

    public void preloadSecond(final Context context) {
        try {
            // Same steps as preloadFirst, but for the second placement and secondQueue.
            if (!AdUtils.isAvailable(context, 0)) return;

            final String facebookId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_2";

            if (TextUtils.isEmpty(facebookId)) return;
            if (secondQueue.size() > 3) {
                return;
            }

            final InterstitialAd interstitial = new InterstitialAd(context, facebookId);
            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (interstitial != null) {
                        secondQueue.add(0, interstitial);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitial.loadAd();
        } catch (Exception ignored) {
        }
    }

    /* 同时启动加载 */
    public void preloadAll(final Context context) {
        // Preloads run only for "1", while showAd stops only on "0"; any other value shows cached
        // ads but never loads new ones.
        if ("1".equals(AdConfig.isEnabled())) {
            preloadFirst(context);
            preloadSecond(context);
        }
    }
}
