/*
 * Caches Facebook native ads in two static lists and binds one into a given container on demand.
 * Each preload call requests a batch of up to three ads, but only while its list is short, no
 * batch arrived in the last minute, and no too-frequent or no-fill error came within an hour or
 * ten minutes. New ads go to the front, and stale or shown ones are then pruned. showNative binds
 * the newest ad of the second list, or else the first, registers it for clicks, removes it and
 * records the show time. When ads are unavailable, disabled or none are cached, it hands over to
 * AdManager with the next native order position.
 */
package com.selvevik.ad.lite.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.libs.libs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeAdManager2 {
    private static NativeAdManager2 instance;

    /**
     * Created on the first call and reused; the error timestamps and view fields live on this one
     * object, while the lists and last load times are static.
     */
    public static NativeAdManager2 getInstance() {
        if (instance == null) {
            instance = new NativeAdManager2();
        }
        return instance;
    }

    /**
     * Both start as CopyOnWriteArrayList, but each successful batch replaces the list with the
     * ArrayList returned by NativeAdLists; the newest holders sit at index 0.
     */
    public static List<NativeAdHolder> firstAds = new CopyOnWriteArrayList<>();
    public static List<NativeAdHolder> secondAds = new CopyOnWriteArrayList<>();

    /**
     * Overwritten by every showNative call, so they refer to the most recently inflated layout.
     */
    private LinearLayout adContainer;
    private ImageView iconView;
    private TextView titleView;
    private TextView socialContextView;
    private TextView bodyView;
    private Button ctaButton;

    private MediaView mediaView;

    /**
     * Upper bound on holders loaded within 30 minutes; the size check further down stops a batch
     * once three are held.
     */
    private int firstMaxCount = 40;
    /**
     * Null until the first batch arrives; it is read for the one-minute cooldown.
     */
    private static Long firstLoadTime;

    /* 最后一次遇到1002的时间 */
    private long firstTooFrequentTime = 0L;
    /* 最后一次遇到1001的时间 */
    private long firstNoFillTime = 0L;

    /* 预加载的广告 */
    public void preloadFirst(final Context context) {
        // Every exception while checking or starting a load is swallowed, so a failure here just
        // means no batch is requested.
        try {
            if (!AdUtils.isAvailable(context, 0)) return;

            /* 没有id直接返回 */
            final String pid = "YOUR_FB_NATIVE_PLACEMENT_ID_1";
            // Every check below returns without loading. The error timestamps start at 0, so |now
            // - 0| is far beyond an hour and a fresh instance is not held back. A batch that
            // arrived 45 s ago gives 45,000 ≤ 60,000 ms and blocks the call.
            if (TextUtils.isEmpty(pid)) return;

            /* 30分钟内是否还有过多的有效广告 */
            if (NativeAdLists.countRecent(firstAds) >= firstMaxCount) return;
            /* 30分钟内是否有过多未显示的广告 */
            if (NativeAdLists.countUnshown(firstAds) > 5) return;
            /* 1分钟内刷新过 */
            if (firstLoadTime != null && Math.abs(System.currentTimeMillis() - firstLoadTime) <= 60 * 1000)
                return;
            /* 1小时内是否遇到了1002，就不刷了 */
            if (Math.abs(System.currentTimeMillis() - firstTooFrequentTime) <= 60 * 60 * 1000)
                return;
            /* 10分钟内是否遇到了1001，就不刷了 */
            if (Math.abs(System.currentTimeMillis() - firstNoFillTime) <= 10 * 60 * 1000)
                return;

            // A batch starts only while fewer than three are held; with two held, a full batch of
            // three raises the list to five.
            if (firstAds.size() >= 3) {
                return;
            }

            final NativeAdsManager adsManager = new NativeAdsManager(context, pid, 3);
            adsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdError(AdError adError) {
                    // Only these two codes start a backoff. Any other error leaves the timestamps
                    // alone, and since the load time is set only on success, a retry can start on
                    // the next call.
                    if (adError.getErrorCode() == 1002) {
                        firstTooFrequentTime = System.currentTimeMillis();
                    }
                    if (adError.getErrorCode() == 1001) {
                        firstNoFillTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdsLoaded() {
                    // Each of the unique ads is pulled once through nextNativeAd, and ones not
                    // loaded are skipped.
                    final int count = adsManager.getUniqueNativeAdCount();

                    for (int i = 0; i < count; i++) {
                        NativeAd ad = adsManager.nextNativeAd();
                        if (ad != null && ad.isAdLoaded()) {
                            NativeAdHolder holder = new NativeAdHolder();
                            holder.setNativeAd(ad);
                            holder.setLoadTime(System.currentTimeMillis());
                            holder.setShown(false);
                            firstAds.add(0, holder);
                        }
                    }

                    /* 清掉过期的 */
                    firstAds = NativeAdLists.removeExpired(firstAds);

                    /* 清掉已显示过的 */
                    firstAds = NativeAdLists.removeShown(firstAds);

                    /* 记录刷新广告的时间 */
                    firstLoadTime = System.currentTimeMillis();
                }
            });
            // The load is asynchronous; the listener above receives either the batch or the error.
            adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception ignored) {
        }
    }

    /* 显示原生广告，优先使用第二组 */
    public void showNative(final Context context, RelativeLayout container, int position) {
        // position indexes the comma-separated native order, and a fallback moves to position + 1
        // only when a later entry exists. For example, with three entries, positions 0 and 1 fall
        // back and 2 does not.
        if (!AdUtils.isAvailable(context, 0)) {
            if (position < AdConfig.getNativeOrder().split(",").length - 1) {
                AdManager.getInstance().showNative(context, container, position + 1);
            }
            return;
        }
        // Only "0" disables here, while preloadAll needs exactly "1" to load.
        if ("0".equals(AdConfig.isEnabled())) {
            if (position < AdConfig.getNativeOrder().split(",").length - 1) {
                AdManager.getInstance().showNative(context, container, position + 1);
            }
            return;
        }
        // Inflated without attaching and then swapped in after removeAllViews, so any earlier ad
        // view in the container is replaced.
        adContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.native_ad_layout, container, false);
        container.removeAllViews();
        container.addView(adContainer);

        // Create native UI using the ad metadata.
        iconView = adContainer.findViewById(R.id.native_ad_icon);
        titleView = adContainer.findViewById(R.id.native_ad_title);
        mediaView = adContainer.findViewById(R.id.native_ad_media_xc);
        socialContextView = adContainer.findViewById(R.id.native_ad_social_context);
        bodyView = adContainer.findViewById(R.id.native_ad_body);
        ctaButton = adContainer.findViewById(R.id.native_ad_call_to_action);

        // Hidden until an ad is bound, so each fallback below passes the container on while it is
        // hidden and holds the freshly inflated empty layout.
        container.setVisibility(View.GONE);

        // The second list wins whenever it holds anything, even if the first has ads.
        if (secondAds != null && secondAds.size() > 0) {

            // A null ad at the head does not fall through to the first list; it goes straight to
            // the next position.
            if (secondAds.get(0).getNativeAd() == null) {
                if (position < AdConfig.getNativeOrder().split(",").length - 1) {
                    AdManager.getInstance().showNative(context, container, position + 1);
                }
                return;
            }
            container.setVisibility(View.VISIBLE);

            // Detaches the ad from any views it was registered on before rebinding it here.
            secondAds.get(0).getNativeAd().unregisterView();
            secondAds.get(0).setShown(true);

            titleView.setText(secondAds.get(0).getNativeAd().getAdTitle());
            socialContextView.setText(secondAds.get(0).getNativeAd().getAdSocialContext());
            bodyView.setText(secondAds.get(0).getNativeAd().getAdBody());
            ctaButton.setText(secondAds.get(0).getNativeAd().getAdCallToAction());

            // Download and display the ad icon.
            NativeAd.Image adIcon = secondAds.get(0).getNativeAd().getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, iconView);

            // Show the ad media.
            mediaView.setNativeAd(secondAds.get(0).getNativeAd());

            // Add the AdChoices icon
            LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
            // Added to the container from the new layout, which starts empty each time because it
            // was freshly inflated.
            AdChoicesView adChoicesView = new AdChoicesView(context, secondAds.get(0).getNativeAd(), true);
            adChoicesContainer.addView(adChoicesView);

            // Register the ad views to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(titleView);
            clickableViews.add(ctaButton);
            clickableViews.add(iconView);
            clickableViews.add(titleView);
            clickableViews.add(mediaView);
            clickableViews.add(socialContextView);
            clickableViews.add(bodyView);
            clickableViews.add(ctaButton);

            // Registering on the container with the listed views makes taps on them count as
            // clicks on this ad.
            secondAds.get(0).getNativeAd().registerViewForInteraction(container, clickableViews);

            // Removed once bound, so each cached ad is displayed at most once; its shown flag is
            // set as well.
            secondAds.remove(0);

        } else if (firstAds != null && firstAds.size() > 0) {

            if (firstAds.get(0).getNativeAd() == null) {
                if (position < AdConfig.getNativeOrder().split(",").length - 1) {
                    AdManager.getInstance().showNative(context, container, position + 1);
                }
                return;
            }
            container.setVisibility(View.VISIBLE);

            firstAds.get(0).getNativeAd().unregisterView();
            firstAds.get(0).setShown(true);

            titleView.setText(firstAds.get(0).getNativeAd().getAdTitle());
            socialContextView.setText(firstAds.get(0).getNativeAd().getAdSocialContext());
            bodyView.setText(firstAds.get(0).getNativeAd().getAdBody());
            ctaButton.setText(firstAds.get(0).getNativeAd().getAdCallToAction());

            // Download and display the ad icon.
            NativeAd.Image adIcon = firstAds.get(0).getNativeAd().getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, iconView);

            // Show the ad media.
            mediaView.setNativeAd(firstAds.get(0).getNativeAd());

            // Add the AdChoices icon
            LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
            AdChoicesView adChoicesView = new AdChoicesView(context, firstAds.get(0).getNativeAd(), true);
            adChoicesContainer.addView(adChoicesView);

            // Register the ad views to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(titleView);
            clickableViews.add(ctaButton);
            clickableViews.add(iconView);
            clickableViews.add(titleView);
            clickableViews.add(mediaView);
            clickableViews.add(socialContextView);
            clickableViews.add(bodyView);
            clickableViews.add(ctaButton);

            firstAds.get(0).getNativeAd().registerViewForInteraction(container, clickableViews);

            firstAds.remove(0);

        } else {
            // Neither list has an ad, so the next configured position is tried.
            if (position < AdConfig.getNativeOrder().split(",").length - 1) {
                AdManager.getInstance().showNative(context, container, position + 1);
            }
            return;
        }

        // Reached only after an ad was bound; the time goes under "show_native_ad_time" in the
        // "native_ad" preferences.
        SharedPreferences settings = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("show_native_ad_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Second-group counterparts of the first group's limits, error timestamps and static load
     * time.
     */
    private int secondMaxCount = 40;
    private long secondNoFillTime = 0L;
    private long secondTooFrequentTime = 0L;
    private static Long secondLoadTime;

    /* 预加载第二组广告 */
    public void preloadSecond(final Context context) {
        try {
            if (!AdUtils.isAvailable(context, 0)) return;

            /* 没有id直接返回 */
            final String pid = "YOUR_FB_NATIVE_PLACEMENT_ID_2";
            // Same gates as preloadFirst, but for the second placement and secondAds.
            if (TextUtils.isEmpty(pid)) return;

            /* 30分钟内是否还有过多的有效广告 */
            if (NativeAdLists.countRecent(secondAds) >= secondMaxCount) return;
            /* 30分钟内是否有过多未显示的广告 */
            if (NativeAdLists.countUnshown(secondAds) > 5) return;
            /* 1分钟内刷新过 */
            if (secondLoadTime != null && Math.abs(System.currentTimeMillis() - secondLoadTime) <= 60 * 1000)
                return;
            /* 1小时内是否遇到了1002，就不刷了 */
            if (Math.abs(System.currentTimeMillis() - secondTooFrequentTime) <= 60 * 60 * 1000)
                return;
            /* 10分钟内是否遇到了1001，就不刷了 */
            if (Math.abs(System.currentTimeMillis() - secondNoFillTime) <= 10 * 60 * 1000)
                return;

            // Uses > 3, unlike the first group: a batch still starts with three held, so the list
            // can reach six.
            if (secondAds.size() > 3) {
                return;
            }

            final NativeAdsManager adsManager = new NativeAdsManager(context, pid, 3);
            adsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdError(AdError adError) {
                    if (adError.getErrorCode() == 1002) {
                        secondTooFrequentTime = System.currentTimeMillis();
                    }
                    if (adError.getErrorCode() == 1001) {
                        secondNoFillTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdsLoaded() {
                    final int count = adsManager.getUniqueNativeAdCount();

                    for (int i = 0; i < count; i++) {
                        NativeAd ad = adsManager.nextNativeAd();
                        if (ad != null && ad.isAdLoaded()) {
                            NativeAdHolder holder = new NativeAdHolder();
                            holder.setNativeAd(ad);
                            holder.setLoadTime(System.currentTimeMillis());
                            holder.setShown(false);
                            secondAds.add(0, holder);
                        }
                    }

                    /* 清掉过期的 */
                    secondAds = NativeAdLists.removeExpired(secondAds);
                    /* 清掉已显示过的 */
                    secondAds = NativeAdLists.removeShown(secondAds);
                    /* 记录刷新广告的时间 */
                    secondLoadTime = System.currentTimeMillis();
                }
            });
            adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception ignored) {
        }
    }

    public void preloadAll(final Context context) {
        // Loads the second group first, which is the one showNative prefers; nothing loads unless
        // the flag is exactly "1".
        if ("1".equals(AdConfig.isEnabled())) {
            preloadSecond(context);
            preloadFirst(context);
        }
    }
}
