/*
 * Shows the current temperature and condition text. onCreate shows an ad, takes a JSON string from
 * WeatherApi, and walks query, results, channel, item and condition to read "temp" and "text". Any
 * exception in that chain, such as a null or malformed string or a missing key, leads to the
 * placeholder texts instead. The ad item opens the ad wall, home finishes, and onResume re-shows
 * the AdManager ad once the last native show is older than the refresh interval.
 */
package com.selvevik.ad.lite.builite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.libs.R;
import com.selvevik.ad.lite.ads.AdConfig;
import com.selvevik.ad.lite.ads.AdManager;
import com.selvevik.ad.lite.ads.AdPrefs;
import com.selvevik.ad.lite.base.BaseLiteActivity;
import com.selvevik.ad.lite.util.WeatherApi;

import org.json.JSONObject;

public class FWeatherLiteActivity extends BaseLiteActivity {
    private TextView temperatureText;
    private TextView weatherText;
    private Toolbar toolbar;
    private RelativeLayout adContainer;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        adContainer = findViewById(R.id.relative_ad_9);
        temperatureText = findViewById(R.id.text_temperature);
        weatherText = findViewById(R.id.text_weather);
        toolbar.setTitle("Weather");
        toolbar.setBackgroundColor(Color.parseColor("#3730f5"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        initViews();
        Log.v("111", "777");
        AdManager.getInstance().showAd(this, adContainer, 0);
        // The returned string is parsed right away and never again, so this screen shows only what
        // fetchWeather returns during onCreate.
        String json = WeatherApi.getInstance().fetchWeather(this);
        try {
            JSONObject object = new JSONObject(json);
            JSONObject queryInfo = object.getJSONObject("query");
            JSONObject results = queryInfo.getJSONObject("results");
            JSONObject channel = results.getJSONObject("channel");
            JSONObject item = channel.getJSONObject("item");
            JSONObject condition = item.getJSONObject("condition");
            // Both values are shown as raw strings; no unit or formatting is added.
            temperatureText.setText(condition.getString("temp"));
            weatherText.setText(condition.getString("text"));
        } catch (Exception e) {
            temperatureText.setText("--");
            weatherText.setText("Weather unavailable");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ad_1) {
            startActivity(new Intent(this, GCleanAccLiteActivity.class));
        } else if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Long lastNativeTime = AdPrefs.getLastNativeTime(this);
        // Failures from showAd are swallowed so they cannot interrupt the resume.
        if ((lastNativeTime != 0L) && (System.currentTimeMillis() - lastNativeTime) > (Integer.valueOf(AdConfig.getRefreshInterval()) * 1000)) {
            try {
                AdManager.getInstance().showAd(this, adContainer, 0);
            } catch (Exception e) {
            }
        }
    }
}
