/*
 * Robolectric tests that walk the app's screens as a user would. They click views by their visible
 * text, send battery broadcasts, and idle the main looper through animations. Each test checks
 * which screen starts next and with what "type" extra. setUp clears the static ad state the same
 * way AdsTest does.
 */
package com.selvevik.ad.lite.builite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.libs.libs.R;
import com.selvevik.ad.lite.ads.AdsReset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        AdsReset.reset();
    }

    static <T extends Activity> T start(Class<T> type, String resultType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("type", resultType);
        // A null resultType stores a null extra, which getStringExtra reads back just like an
        // absent one.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view showing the text, as a user would. */
    static void click(Activity activity, String text) {
        // The search starts at the window's decor view, so texts in the toolbar are found as well
        // as those in the content.
        View view = find(activity.getWindow().getDecorView(), text);
        // performClick returns false when no click listener ran, so a label that is not clickable
        // fails here too.
        assertTrue("no view shows " + text, view != null && view.performClick());
    }

    private static View find(View view, String text) {
        // Depth-first search: the first TextView in child order whose text equals the string wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertStarted(Activity from, Class<?> type, String resultType) {
        // Each call takes the oldest start not yet checked, so successive calls check the starts
        // in order. A missing start makes next null, and getComponent then throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(resultType, next.getStringExtra("type"));
    }

    @Test
    public void launcherOpensEachToolAndShowsTheFinishedAction() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package must have a launch intent, or putExtra throws. Its "clean" extra must then
        // show Junk cleaned.
        PhoneStateActivity phone = Robolectric.buildActivity(PhoneStateActivity.class, launch.putExtra("type", "clean")).setup().get();
        assertEquals("Junk cleaned", text(phone, R.id.text_state));
        assertEquals("Memory accelerated", text(start(PhoneStateActivity.class, "accelerate"), R.id.text_state));
        // A missing type leaves the state text empty.
        assertEquals("", text(start(PhoneStateActivity.class, null), R.id.text_state));

        click(phone, "Battery");
        assertStarted(phone, AChargeLiteActivity.class, null);
        click(phone, "Wifi");
        assertStarted(phone, MWifiLiteActivity.class, null);
        click(phone, "Weather");
        assertStarted(phone, FWeatherLiteActivity.class, null);
        click(phone, "Memory Acceleration");
        assertStarted(phone, EAccelerateLiteActivity.class, null);
        click(phone, "Junk Cleaning");
        assertStarted(phone, WCleanLiteActivity.class, null);
    }

    private static int batteryLevel(AChargeLiteActivity activity, int level, int status) throws Exception {
        // Sends a battery change as a level out of 100 plus a status, and lets the receiver run.
        // It then waits 60 ms of real time for an animation step and returns the progress
        // drawable's level. Drawable levels run from 0 to 10000, so 15 % reads as 1500.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(getMainLooper()).idle();
        Thread.sleep(60);
        shadowOf(getMainLooper()).idle();
        ImageView progress = activity.findViewById(R.id.iv_progress);
        return progress.getDrawable().getLevel();
    }

    @Test
    public void batteryShowsLevelAndStatusAndAnimatesOnlyWhileCharging() throws Exception {
        ActivityController<AChargeLiteActivity> controller = Robolectric.buildActivity(AChargeLiteActivity.class).setup();
        AChargeLiteActivity battery = controller.get();

        // At 100 % full the level is 10000 and the status text reads Already Full.
        assertEquals(10000, batteryLevel(battery, 100, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals("100%", text(battery, R.id.text_electricity));
        assertEquals("Already Full", text(battery, R.id.text_1));

        assertEquals(1500, batteryLevel(battery, 15, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // A repeated discharging update gives the same level, so nothing animates when the battery
        // is not charging.
        assertEquals(1500, batteryLevel(battery, 15, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("15%", text(battery, R.id.text_electricity));
        assertEquals("Low battery", text(battery, R.id.text_1));

        assertEquals(6000, batteryLevel(battery, 60, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // At 60 % and discharging, the status line is hidden.
        assertEquals(View.GONE, battery.findViewById(R.id.text_1).getVisibility());

        int first = batteryLevel(battery, 60, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Charging", text(battery, R.id.text_1));
        // While charging, two samples 60 ms apart differ, which shows that the progress animates.
        assertNotEquals(first, batteryLevel(battery, 60, BatteryManager.BATTERY_STATUS_CHARGING));
        batteryLevel(battery, 60, BatteryManager.BATTERY_STATUS_DISCHARGING);

        // The ad_1 menu item opens the ad wall screen.
        shadowOf(battery).clickMenuItem(R.id.ad_1);
        assertStarted(battery, GCleanAccLiteActivity.class, null);

        // Leaving while charging stops the animation.
        batteryLevel(battery, 60, BatteryManager.BATTERY_STATUS_CHARGING);
        controller.pause().stop().destroy();
        int left = batteryLevel(battery, 60, BatteryManager.BATTERY_STATUS_CHARGING);
        // After destroy, repeated charging updates no longer change the level, so the animation
        // has stopped.
        assertEquals(left, batteryLevel(battery, 60, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    @Test
    public void adWallOpensBoostAndClean() {
        GCleanAccLiteActivity wall = start(GCleanAccLiteActivity.class, null);
        click(wall, "Memory Acceleration");
        assertStarted(wall, EAccelerateLiteActivity.class, null);
        click(wall, "Junk Cleaning");
        assertStarted(wall, WCleanLiteActivity.class, null);
    }

    @Test
    public void boostAndCleanEndInTheResultScreenOnceAnimated() {
        EAccelerateLiteActivity boost = start(EAccelerateLiteActivity.class, null);
        // 5 s of looper time runs the 3 s spin to its end. That finishes the screen and opens the
        // result with the matching type.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(boost.isFinishing());
        assertStarted(boost, LiteResultActivity.class, "accelerate");

        WCleanLiteActivity clean = start(WCleanLiteActivity.class, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(clean.isFinishing());
        assertStarted(clean, LiteResultActivity.class, "clean");
    }

    @Test
    public void backOnBoostAndCleanOpensTheResultOnce() {
        // Back while the animation still runs.
        ActivityController<EAccelerateLiteActivity> boost = Robolectric.buildActivity(EAccelerateLiteActivity.class).create().start().resume();
        boost.get().onBackPressed();
        // Destroy cancels the animation after removing its listener, so the only start is the one
        // from back.
        boost.pause().stop().destroy();
        assertStarted(boost.get(), LiteResultActivity.class, "accelerate");
        // A second start would show up here; null proves the result opened only once.
        assertEquals(null, shadowOf(boost.get()).getNextStartedActivity());

        ActivityController<WCleanLiteActivity> clean = Robolectric.buildActivity(WCleanLiteActivity.class).create().start().resume();
        clean.get().onBackPressed();
        clean.pause().stop().destroy();
        assertStarted(clean.get(), LiteResultActivity.class, "clean");
        assertEquals(null, shadowOf(clean.get()).getNextStartedActivity());
    }

    @Test
    public void resultOpensTheOtherActionAndGoesBackToTheStart() {
        LiteResultActivity result = start(LiteResultActivity.class, "accelerate");
        // The result text depends on the finished action, and Go opens the other action:
        // accelerate leads to clean, and clean leads to boost.
        assertEquals("Memory Released", text(result, R.id.text_msg));
        click(result, "Go");
        assertStarted(result, WCleanLiteActivity.class, null);

        result = start(LiteResultActivity.class, "clean");
        assertEquals("Cleaning rubbish", text(result, R.id.text_msg));
        click(result, "Go");
        assertStarted(result, EAccelerateLiteActivity.class, null);

        result = start(LiteResultActivity.class, "clean");
        result.onBackPressed();
        // Back returns to the start screen and passes the finished action on as its type.
        assertStarted(result, PhoneStateActivity.class, "clean");
    }

    @Test
    public void everyScreenReportsItsVisitToAnalytics() throws Exception {
        List<Class<? extends Activity>> screens = Arrays.asList(PhoneStateActivity.class, AChargeLiteActivity.class,
                MWifiLiteActivity.class, FWeatherLiteActivity.class, GCleanAccLiteActivity.class,
                EAccelerateLiteActivity.class, WCleanLiteActivity.class, LiteResultActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // Each screen is created, started, resumed and paused, so a full visit can be
            // recorded.
            Robolectric.buildActivity(screen).create().start().resume().pause();
        }
        // Umeng records each page's visit from its own worker thread.
        String visits = "";
        // Polls up to 100 times at 50 ms, about 5 s, and stops once the last screen's name appears
        // in the stored visits.
        for (int i = 0; i < 100 && !visits.contains(LiteResultActivity.class.getName()); i++) {
            Thread.sleep(50);
            visits = String.valueOf(RuntimeEnvironment.getApplication()
                    .getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE).getAll().get("activities"));
        }
        for (Class<? extends Activity> screen : screens) {
            // Each name is matched inside quotes, so one class name cannot match as part of a
            // longer one.
            assertTrue(visits, visits.contains("\"" + screen.getName() + "\""));
        }
    }
}
