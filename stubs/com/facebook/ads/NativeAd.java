/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves:
 * only the members this app calls. An ad's texts come from its placement id and a running number;
 * its images are plain colours, nothing is downloaded.
 */
package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private static int runningNumber;

    private final String placementId;
    private final int number;

    NativeAd(String placementId) {
        this.placementId = placementId;
        this.number = ++runningNumber;
    }

    /** Ads are made only by a load that filled. */
    public boolean isAdLoaded() {
        return true;
    }

    public String getAdTitle() {
        return placementId + " #" + number;
    }

    public String getAdSocialContext() {
        return number + " people like " + placementId;
    }

    public String getAdBody() {
        return "Ad " + number + " from " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdIcon() {
        // The hue steps 47 degrees per ad, so ad 8 gets 376 mod 360 = 16.
        return new Image(Color.HSVToColor(new float[]{(number * 47) % 360, 0.8f, 0.8f}));
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(image.color));
    }

    /** A click on an ad opens nothing here. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public static class Image {
        final int color;

        Image(int color) {
            this.color = color;
        }
    }

    public enum MediaCacheFlag {
        ALL
    }
}
