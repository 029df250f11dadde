/*
 * Mutable record of one native ad, its load time in epoch milliseconds and whether it has been
 * displayed; NativeAdLists filters holders on the last two.
 */
package com.selvevik.ad.lite.ads;

import com.facebook.ads.NativeAd;

public class NativeAdHolder {
    private NativeAd nativeAd;
    private Long loadTime;
    private boolean shown;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setLoadTime(Long loadTime) {
        this.loadTime = loadTime;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public Long getLoadTime() {
        return loadTime;
    }

    public boolean isShown() {
        return shown;
    }
}
