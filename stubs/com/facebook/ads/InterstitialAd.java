/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves:
 * only the members this app calls. A full-screen ad is not drawn: show() reports it displayed.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.load(new AdError.LoadCallback() {
            @Override
            public void loaded() {
                listener.onAdLoaded(InterstitialAd.this);
            }

            @Override
            public void failed(AdError error) {
                listener.onError(InterstitialAd.this, error);
            }
        });
    }

    public boolean show() {
        // Nothing calls onInterstitialDismissed, which the SDK sends on closing.
        listener.onInterstitialDisplayed(this);
        return true;
    }
}
