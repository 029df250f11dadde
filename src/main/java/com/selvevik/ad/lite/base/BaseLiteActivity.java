/*
 * Base for the lite screens. On creation it asks the native and interstitial ad managers to
 * preload. It reports pause and resume to the Umeng agent, and on each resume it may show an ad
 * once enough time has passed since the stored interstitial time. The accelerate and clean screens
 * skip that resume check.
 */
package com.selvevik.ad.lite.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selvevik.ad.lite.ads.AdManager;
import com.selvevik.ad.lite.ads.AdPrefs;
import com.selvevik.ad.lite.ads.InterstitialAdManager;
import com.selvevik.ad.lite.ads.NativeAdManager2;
import com.selvevik.ad.lite.builite.EAccelerateLiteActivity;
import com.selvevik.ad.lite.builite.WCleanLiteActivity;
import com.umeng.analytics.MobclickAgent;

public class BaseLiteActivity extends AppCompatActivity {
    /**
     * Counts resumes of this instance; it stops advancing at 3, and a new activity instance starts
     * again at 0.
     */
    private int resumeStage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAdManager2.getInstance().preloadFirst(this);
        InterstitialAdManager.getInstance().preloadAll(this);
        NativeAdManager2.getInstance().preloadAll(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (this instanceof EAccelerateLiteActivity || this instanceof WCleanLiteActivity) {
            return;
        }
        int interval = 15000;
        // The required gap grows per instance: 8000 ms on the first resume, 12000 ms on the
        // second, then 15000 ms from the third on. Example: on a first resume with the last show 9
        // s ago, 9000 >= 8000, so the ad is shown and the new time saved.
        if (resumeStage == 0) {
            resumeStage = 1;
            interval = 8000;
        } else if (resumeStage == 1) {
            resumeStage = 2;
            interval = 12000;
        } else if (resumeStage == 2) {
            resumeStage = 3;
        }
        if ((System.currentTimeMillis() - AdPrefs.getLastInterstitialTime(this) >= interval)) {
            AdManager.getInstance().showAd(this, 0);
            AdPrefs.saveInterstitialTime(this);
        }
    }
}
