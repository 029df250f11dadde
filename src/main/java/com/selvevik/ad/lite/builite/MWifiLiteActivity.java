/*
 * Wi-Fi screen. It shows the SSID reported by WifiManager and starts a SpeedTester, which reports
 * back through a handler that writes the result text. It shows an AdManager ad on creation and
 * again on resume once the last native show is older than the refresh interval. The toolbar item
 * opens the ad wall.
 */
package com.selvevik.ad.lite.builite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.selvevik.ad.lite.util.SpeedTester;

/**
 * WIFI
 */
public class MWifiLiteActivity extends BaseLiteActivity {
    private Toolbar toolbar;
    private TextView speedText;
    private TextView nameText;
    private RelativeLayout adContainer;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        speedText = findViewById(R.id.text_speed);
        nameText = findViewById(R.id.text_name);
        adContainer = findViewById(R.id.relative_ad_8);
        toolbar.setTitle("Wifi");
        toolbar.setBackgroundColor(Color.parseColor("#054eff"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    @SuppressLint("WifiManagerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        initViews();
        nameText.setText(getSsid());
        startSpeedTest();
        AdManager.getInstance().showAd(this, adContainer, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_toolbar, menu);
        return true;
    }

    private String getSsid() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // On Android this string is usually wrapped in quotes for UTF-8 names, and it can be a
        // placeholder such as "<unknown ssid>" when there is no connection.
        return wifiInfo.getSSID();
    }

    //speed test
    private void startSpeedTest() {
        // The handler is passed in so that SpeedTester's results are applied through this screen's
        // looper.
        new SpeedTester(this, speedHandler).start();
    }

    //handler
    private Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    speedText.setText(msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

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
        Log.v("111", "444");
        // Same rule as the other screens: there must be a stored native time, and more than the
        // interval in seconds times 1000 ms must have passed. Any exception from showAd is
        // ignored.
        if ((lastNativeTime != 0L) && (System.currentTimeMillis() - lastNativeTime) > (Integer.valueOf(AdConfig.getRefreshInterval()) * 1000)) {
            try {
            AdManager.getInstance().showAd(this, adContainer, 0);
            } catch (Exception e) {
            }
        }
    }
}
