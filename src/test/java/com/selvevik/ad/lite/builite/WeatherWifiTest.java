/*
 * Robolectric tests for the weather and wifi screens, run against a local HTTP server started
 * before each test and stopped after it. Each test first checks the values a screen shows while
 * the server answers, then stops the server and opens a fresh screen to check its failure text.
 * speedShown waits for the speed label, which fills only after a measurement finishes.
 */
package com.selvevik.ad.lite.builite;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.libs.libs.R;
import com.selvevik.ad.lite.ads.AdsReset;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.URL;
import java.nio.file.Paths;

import localserver.LocalServer;

import static android.os.Looper.getMainLooper;
import static com.selvevik.ad.lite.builite.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the screens against the local stand-in server, at the port of the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWifiTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AdsReset.reset();
        // The server must listen on the port named in the app's weather URL resource, or the
        // screens would not reach it.
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.weather_url)).getPort();
        server = LocalServer.start(Paths.get("stubs/localserver/weather.csv"), port);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void weatherShowsTheServiceConditionOrThatItIsUnavailable() {
        FWeatherLiteActivity weather = Robolectric.buildActivity(FWeatherLiteActivity.class).setup().get();
        assertEquals("12", text(weather, R.id.text_temperature));
        assertEquals("Cloudy", text(weather, R.id.text_weather));

        // With the server down, the screen built next cannot reach the service, so it must show
        // the unavailable texts.
        server.stop(0);
        weather = Robolectric.buildActivity(FWeatherLiteActivity.class).setup().get();
        assertEquals("--", text(weather, R.id.text_temperature));
        assertEquals("Weather unavailable", text(weather, R.id.text_weather));
    }

    private static String speedShown(Activity activity) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about 5 seconds, idling the main looper each
        // round so results posted to it reach the label; the result may still be empty.
        for (int i = 0; i < 200 && text(activity, R.id.text_speed).isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        return text(activity, R.id.text_speed);
    }

    @Test
    public void wifiShowsTheNetworkAndAMeasuredSpeed() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        MWifiLiteActivity wifi = Robolectric.buildActivity(MWifiLiteActivity.class).setup().get();
        // The expected name is the SSID set above, wrapped in double quotes.
        assertEquals("\"HomeNet\"", text(wifi, R.id.text_name));
        // One decimal place is required, as in "123.4 KB/s".
        assertTrue(speedShown(wifi).matches("\\d+\\.\\d KB/s"));

        server.stop(0);
        wifi = Robolectric.buildActivity(MWifiLiteActivity.class).setup().get();
        assertEquals("Speed test failed", speedShown(wifi));
    }
}
