/*
 * Robolectric tests of the ad flow through real screens; setUp clears the managers' static state
 * before each test. The tests read and write the show times the managers keep in shared
 * preferences, and move those times into the past to pass or miss a wait. They drive the main
 * looper to deliver loads and delayed relaunches. AdError.failNextLoads makes upcoming loads fail
 * with a chosen code, and reset sets it back to zero.
 */
package com.selvevik.ad.lite.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.libs.libs.R;
import com.selvevik.ad.lite.builite.AChargeLiteActivity;
import com.selvevik.ad.lite.builite.EAccelerateLiteActivity;
import com.selvevik.ad.lite.builite.GCleanAccLiteActivity;
import com.selvevik.ad.lite.builite.LiteResultActivity;
import com.selvevik.ad.lite.builite.PhoneStateActivity;
import com.selvevik.ad.lite.builite.WCleanLiteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts with fresh singletons, empty native groups, no load times, ads enabled,
        // auto-launch off, and both orders set to the single facebook name.
        AdsReset.reset();
    }

    private long time(String file, String key) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    private void setTime(String file, String key, long time) {
        // commit writes synchronously, so the managers read the new time at once.
        app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, time).commit();
    }

    private static void idle() {
        // Runs all due main-thread tasks without moving the clock; the tests call it after each
        // preload so that the load results land.
        shadowOf(getMainLooper()).idle();
    }

    private static String nativeTitle(Activity activity, int containerId) {
        RelativeLayout container = activity.findViewById(containerId);
        // Also asserts that the slot is visible, so a hidden slot fails the test instead of
        // yielding a title.
        assertEquals(View.VISIBLE, container.getVisibility());
        return ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString();
    }

    /** Sets the time back and returns it. */
    private long ago(String file, String key, long millis) {
        long time = System.currentTimeMillis() - millis;
        setTime(file, key, time);
        return time;
    }

    /** Starts the launcher, which preloads the ads; its first resume comes before they are loaded. */
    private static ActivityController<PhoneStateActivity> launch() {
        // setup takes the activity through create, start and resume, so onResume has already run
        // once when this returns.
        return Robolectric.buildActivity(PhoneStateActivity.class).setup();
    }

    @Test
    public void aScreenPreloadsAndShowsAnInterstitialOnResume() {
        AdConfig.autoLaunch = "1";
        ActivityController<PhoneStateActivity> launcher = launch();
        PhoneStateActivity phone = launcher.get();
        // Nothing starts on the first resume, because no interstitial has been loaded yet.
        assertNull(shadowOf(phone).getNextStartedActivity());
        // 13 s back is long enough for this screen; the next resume shows an interstitial and
        // stores the current time.
        ago("interstitialAd", "show_time", 13000);
        launcher.pause().resume();
        assertTrue(System.currentTimeMillis() - time("interstitialAd", "show_time") < 1000);
        // Only a shown ad relaunches the screen, 2.5 s later.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(phone).getNextStartedActivity());
        // 2400 ms plus 200 ms passes the 2.5 s delay, so the relaunch of the same screen has been
        // started by now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent relaunch = shadowOf(phone).getNextStartedActivity();
        assertEquals(PhoneStateActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void aScreenShowsTheNewestNativeAdOfTheSecondGroupFirst() {
        launch();
        // The preload leaves 6 ads in the first group and 3 in the second. Index 0 of the second
        // group holds the newest ad, and its title sorts after the next one's.
        assertEquals(6, NativeAdManager2.firstAds.size());
        assertEquals(3, NativeAdManager2.secondAds.size());
        String newest = NativeAdManager2.secondAds.get(0).getNativeAd().getAdTitle();
        String next = NativeAdManager2.secondAds.get(1).getNativeAd().getAdTitle();
        assertTrue(newest.startsWith("YOUR_FB_NATIVE_PLACEMENT_ID_2 #"));
        assertTrue(newest.compareTo(next) > 0);

        GCleanAccLiteActivity wall = Robolectric.buildActivity(GCleanAccLiteActivity.class).setup().get();
        // The wall's first slot takes the newest second-group ad and its next slot the ad after
        // it; showing them records the native show time.
        assertEquals(newest, nativeTitle(wall, R.id.relative_ad_3));
        assertEquals(next, nativeTitle(wall, R.id.relative_ad_5));
        assertTrue(System.currentTimeMillis() - time("native_ad", "show_native_ad_time") < 1000);
    }

    @Test
    public void screensRefreshTheirNativeAdsOnResumeAfterTheInterval() {
        launch();
        ActivityController<LiteResultActivity> result = Robolectric.buildActivity(LiteResultActivity.class).setup();
        String top = nativeTitle(result.get(), R.id.relative_ad_24);
        String bottom = nativeTitle(result.get(), R.id.relative_ad_25);

        // A resume right away keeps the same ad, because the native show time is under AdConfig's
        // 60 s refresh interval.
        result.pause().resume();
        assertEquals(top, nativeTitle(result.get(), R.id.relative_ad_24));

        // 61 s back is past the 60 s interval, so the next resume replaces both slots.
        ago("native_ad", "show_native_ad_time", 61 * 1000);
        result.pause().resume();
        assertNotEquals(top, nativeTitle(result.get(), R.id.relative_ad_24));
        assertNotEquals(bottom, nativeTitle(result.get(), R.id.relative_ad_25));
    }

    @Test
    public void interstitialsWait8Then12Then15SecondsAndSkipBoostAndClean() {
        // The boost and clean screens show no interstitial, so the show time stays at 0.
        Robolectric.buildActivity(EAccelerateLiteActivity.class).setup();
        Robolectric.buildActivity(WCleanLiteActivity.class).setup();
        assertEquals(0L, time("interstitialAd", "show_time"));

        long shown = ago("interstitialAd", "show_time", 5000);
        ActivityController<AChargeLiteActivity> battery = Robolectric.buildActivity(AChargeLiteActivity.class).setup();
        assertEquals(shown, time("interstitialAd", "show_time"));
        // Show times 9 s and 12.5 s back are still too recent for the battery screen, so the
        // stored time is left as the test set it.
        for (long wait : new long[]{9000, 12500}) {
            shown = ago("interstitialAd", "show_time", wait);
            battery.pause().resume();
            assertEquals(shown, time("interstitialAd", "show_time"));
        }
        shown = ago("interstitialAd", "show_time", 16000);
        battery.pause().resume();
        // Only 16 s back passes the wait. The new show time is about now, which is more than 15 s
        // after the old one.
        assertTrue(time("interstitialAd", "show_time") > shown + 15000);
    }

    /** Shows interstitials until none is left; the manager records the time of each one shown. */
    private int showAllInterstitials() {
        int shown = 0;
        // Clearing the time before each call lifts any wait, so a 0 afterwards means the call
        // showed nothing. The loop counts shows until that happens.
        for (setTime("interstitialAd", "show_time", 0); ; shown++) {
            AdManager.getInstance().showAd(app, 0);
            if (time("interstitialAd", "show_time") == 0) {
                return shown;
            }
            setTime("interstitialAd", "show_time", 0);
        }
    }

    @Test
    public void interstitialQueuesStopAtFourEach() {
        // Six preload rounds ask for more ads than the queues hold, yet only 8 can be shown, so
        // the extra loads are not queued.
        for (int i = 0; i < 6; i++) {
            InterstitialAdManager.getInstance().preloadAll(app);
            idle();
        }
        assertEquals(8, showAllInterstitials());
    }

    @Test
    public void nothingIsShownWhenAdsAreDisabledOrUnavailable() {
        // Both orders have two positions; the final check shows that a single preload queued two
        // interstitials.
        AdConfig.interstitialOrder = "facebook,facebook";
        AdConfig.nativeOrder = "facebook,facebook";
        InterstitialAdManager.getInstance().preloadAll(app);
        NativeAdManager2.getInstance().preloadAll(app);
        idle();

        // With ads disabled, no interstitial is shown and the wall's first ad slot stays empty.
        AdConfig.enabled = "0";
        assertEquals(0, showAllInterstitials());
        GCleanAccLiteActivity wall = Robolectric.buildActivity(GCleanAccLiteActivity.class).setup().get();
        assertEquals(0, ((RelativeLayout) wall.findViewById(R.id.relative_ad_3)).getChildCount());

        AdConfig.enabled = "1";
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, interstitials and natives are both held back, and no native show
        // time is written.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, showAllInterstitials());
        wall = Robolectric.buildActivity(GCleanAccLiteActivity.class).setup().get();
        assertEquals(0, ((RelativeLayout) wall.findViewById(R.id.relative_ad_3)).getChildCount());
        assertEquals(0L, time("native_ad", "show_native_ad_time"));

        // The queued ads were kept for when ads can be shown again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertEquals(2, showAllInterstitials());
    }

    @Test
    public void autoLaunchReopensOnlyTheResultAndStartScreens() {
        AdConfig.autoLaunch = "1";
        launch();
        setTime("interstitialAd", "show_time", 0);
        // With the show time cleared, the result screen shows an interstitial and, 2.6 s later,
        // has started itself again.
        LiteResultActivity result = Robolectric.buildActivity(LiteResultActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(LiteResultActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        setTime("interstitialAd", "show_time", 0);
        // The battery screen shows one too, but no relaunch follows.
        AChargeLiteActivity battery = Robolectric.buildActivity(AChargeLiteActivity.class).setup().get();
        assertNotEquals(0L, time("interstitialAd", "show_time"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertNull(shadowOf(battery).getNextStartedActivity());
    }

    /**
     * Returns how many ads one preload of the group added, after letting its callbacks run.
     */
    private int loadFirst() {
        int before = NativeAdManager2.firstAds.size();
        NativeAdManager2.getInstance().preloadFirst(app);
        idle();
        return NativeAdManager2.firstAds.size() - before;
    }

    private int loadSecond() {
        int before = NativeAdManager2.secondAds.size();
        NativeAdManager2.getInstance().preloadSecond(app);
        idle();
        return NativeAdManager2.secondAds.size() - before;
    }

    @Test
    public void nativeGroupsLoadOnceAMinuteUpToTheirCaps() throws Exception {
        long minuteAgo = System.currentTimeMillis() - 61 * 1000;
        // One preload adds three ads per group, and a second preload within the minute adds none.
        assertEquals(3, loadFirst());
        assertEquals(3, loadSecond());
        assertEquals(0, loadSecond());
        // Past the minute the second group grows to six, and then it stops growing. The first
        // group, still at three, adds nothing here either.
        AdsReset.set(NativeAdManager2.class, "secondLoadTime", minuteAgo);
        assertEquals(3, loadSecond());
        AdsReset.set(NativeAdManager2.class, "secondLoadTime", minuteAgo);
        assertEquals(0, loadSecond());
        AdsReset.set(NativeAdManager2.class, "firstLoadTime", minuteAgo);
        assertEquals(0, loadFirst());
    }

    @Test
    public void nativeLoadsBackOffAnHourAfterLoadingTooFrequentlyAndTenMinutesAfterNoFill() throws Exception {
        NativeAdManager2 manager = NativeAdManager2.getInstance();
        long now = System.currentTimeMillis();
        // Each row is {failure code, minutes back that still block, minutes back that allow a
        // load}, paired with the back-off field at the same index. The first case blocks at 59
        // minutes and loads at 61; the second blocks at 9 and loads at 11.
        int[][] cases = {{1002, 59, 61}, {1001, 9, 11}};
        String[] fields = {"firstTooFrequentTime", "firstNoFillTime"};
        for (int i = 0; i < cases.length; i++) {
            AdError.failNextLoads(cases[i][0]);
            assertEquals(0, loadFirst());
            AdError.failNextLoads(0);
            // A load straight after the failure adds nothing, even with failures switched off.
            assertEquals(0, loadFirst());
            AdsReset.set(manager, fields[i], now - cases[i][1] * 60 * 1000);
            assertEquals(0, loadFirst());
            AdsReset.set(manager, fields[i], now - cases[i][2] * 60 * 1000);
            assertEquals(3, loadFirst());
            // Emptying the group and clearing its load time lets the next case start from scratch.
            NativeAdManager2.firstAds.clear();
            AdsReset.set(NativeAdManager2.class, "firstLoadTime", null);
        }
        // Other errors leave no back-off.
        AdError.failNextLoads(2000);
        assertEquals(0, loadFirst());
        AdError.failNextLoads(0);
        // After the code 2000 failure the next load fills three, so nothing blocks it.
        assertEquals(3, loadFirst());
    }

    private static NativeAdHolder holder(long loadTime, boolean shown) {
        NativeAdHolder holder = new NativeAdHolder();
        holder.setLoadTime(loadTime);
        holder.setShown(shown);
        return holder;
    }

    @Test
    public void aLoadDropsAdsOlderThanThirtyMinutesAndShownOnes() {
        long now = System.currentTimeMillis();
        // The group holds a 31-minute-old unshown ad, a shown ad, and a 29-minute-old unshown ad.
        // After a load only the recent ad remains, next to three new ones.
        NativeAdHolder expired = holder(now - 31 * 60 * 1000, false);
        NativeAdHolder shown = holder(now, true);
        NativeAdHolder recent = holder(now - 29 * 60 * 1000, false);
        NativeAdManager2.secondAds.add(expired);
        NativeAdManager2.secondAds.add(shown);
        NativeAdManager2.secondAds.add(recent);
        loadSecond();
        assertEquals(4, NativeAdManager2.secondAds.size());
        assertTrue(NativeAdManager2.secondAds.contains(recent));
    }
}
