/*
 * Static helpers that count and filter native ad holders by a 30-minute age window (1800 * 1000 =
 * 1,800,000 ms) and by the shown flag.
 */
package com.selvevik.ad.lite.ads;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLists {
    /**
     * Math.abs lets future load times count as recent, and a null load time throws on unboxing.
     */
    public static int countRecent(List<NativeAdHolder> nativeAdHolders) {
        int count = 0;
        final long currentTime = System.currentTimeMillis();
        for (NativeAdHolder h : nativeAdHolders) {
            if (Math.abs(currentTime - h.getLoadTime()) < 1800 * 1000) {
                count++;
            }
        }
        return count;
    }

    public static int countUnshown(List<NativeAdHolder> nativeAdHolders) {
        int count = 0;
        for (NativeAdHolder h : nativeAdHolders) {
            if (!h.isShown() && Math.abs(System.currentTimeMillis() - h.getLoadTime()) < 1800 * 1000) {
                count++;
            }
        }
        return count;
    }

    public static List<NativeAdHolder> removeExpired(List<NativeAdHolder> nativeAdHolders) {
        // Null or empty input comes back as the same reference; otherwise a new ArrayList is built
        // and the input is left unchanged.
        if (nativeAdHolders == null || nativeAdHolders.size() <= 0) {
            return nativeAdHolders;
        }

        List<NativeAdHolder> result = new ArrayList<>();
        for (NativeAdHolder h : nativeAdHolders) {
            // An age of exactly 1,800,000 ms is kept here because only larger ages are dropped,
            // yet the two counters above do not count it.
            if (Math.abs(System.currentTimeMillis() - h.getLoadTime()) > 1800 * 1000) {
                continue;
            }
            result.add(h);
        }

        return result;
    }

    public static List<NativeAdHolder> removeShown(List<NativeAdHolder> nativeAdHolders) {
        if (nativeAdHolders == null || nativeAdHolders.size() <= 0) {
            return nativeAdHolders;
        }

        List<NativeAdHolder> result = new ArrayList<>();
        for (NativeAdHolder h : nativeAdHolders) {
            if (h.isShown()) continue;
            result.add(h);
        }

        return result;
    }
}
