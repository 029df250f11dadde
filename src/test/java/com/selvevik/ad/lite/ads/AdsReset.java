package com.selvevik.ad.lite.ads;

import com.facebook.ads.AdError;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ad managers keep static state, which lives on between tests in one Robolectric sandbox. */
public class AdsReset {

    /**
     * The singletons and load times go back to null, so every test starts with no ads and no load
     * spacing.
     */
    public static void reset() throws Exception {
        set(InterstitialAdManager.class, "instance", null);
        set(NativeAdManager2.class, "instance", null);
        set(NativeAdManager2.class, "firstLoadTime", null);
        set(NativeAdManager2.class, "secondLoadTime", null);
        // Fresh lists replace the old ones, so a list kept by an earlier test stays untouched.
        NativeAdManager2.firstAds = new CopyOnWriteArrayList<>();
        NativeAdManager2.secondAds = new CopyOnWriteArrayList<>();
        AdConfig.enabled = "1";
        AdConfig.autoLaunch = "0";
        AdConfig.interstitialOrder = AdManager.FACEBOOK;
        AdConfig.nativeOrder = AdManager.FACEBOOK;
        // 0 lets every load succeed again.
        AdError.failNextLoads(0);
    }

    /** Sets a private field: a static one of a class, or one of an object. */
    static void set(Object target, String name, Object value) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Field.set takes a null receiver for a static field.
        field.set(target instanceof Class ? null : target, value);
    }
}
