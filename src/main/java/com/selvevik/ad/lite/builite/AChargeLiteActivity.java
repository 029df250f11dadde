/*
 * Shows the battery percentage and charge state. onCreate registers a receiver for
 * ACTION_BATTERY_CHANGED; its handler writes the percentage, chooses a status label, and either
 * runs the battery view's looping fill while charging or sets its clip level to match the charge.
 * onDestroy unregisters that receiver and stops the fill thread. The toolbar item opens the ad
 * wall, and onResume re-shows the native ad when the last native show is older than the configured
 * refresh interval.
 */
package com.selvevik.ad.lite.builite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.libs.R;
import com.selvevik.ad.lite.ads.AdConfig;
import com.selvevik.ad.lite.ads.AdManager;
import com.selvevik.ad.lite.ads.AdPrefs;
import com.selvevik.ad.lite.ads.NativeAdManager2;
import com.selvevik.ad.lite.aview.MCustomBatteryLiteView;
import com.selvevik.ad.lite.base.BaseLiteActivity;

public class AChargeLiteActivity extends BaseLiteActivity {
    private Toolbar toolbar;
    private MCustomBatteryLiteView batteryView;
    private TextView levelText;
    private int[] levels;
    private RelativeLayout adContainer;
    private TextView statusText;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        batteryView = findViewById(R.id.battery_1);
        levelText = findViewById(R.id.text_electricity);
        statusText = findViewById(R.id.text_1);
        adContainer = findViewById(R.id.relative_ad_4);
        toolbar.setTitle("Battery");
        toolbar.setBackgroundColor(Color.parseColor("#1f3351"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);
        initViews();
        Log.v("ji", "buji");
        levels = new int[]{98, 96, 94, 92, 90, 88, 86, 84, 82,
                80, 78, 76, 74, 72, 70, 68, 66, 64, 62, 60, 58, 56, 54, 52,
                50, 48, 46, 44, 42, 40, 38, 36, 34, 32, 30, 28, 26, 24, 22, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2};
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once and the screen fills in without waiting for a change.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        AdManager.getInstance().showAd(this, adContainer, 0);
    }

    /**
     * 电池广播接收器
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // 电池电量，数字
            int level = (int) (((float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)) * 100);
            levelText.setText(level + "%");
            // 状态
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // The clip level runs 0–10000, so percent times 100 maps 45% to 4500. In every branch
            // other than charging and full, the low-battery label appears at 20% or below and is
            // hidden above that.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    batteryView.stop();
                    if (level <= 20) {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("Low battery");
                    } else {
                        statusText.setVisibility(View.GONE);
                    }
                    batteryView.levelDrawable.setLevel(level * 100);
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    // start returns early while a thread exists, so repeated charging broadcasts
                    // do not stack threads; only the text percentage keeps updating.
                    batteryView.start();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("Charging");
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    batteryView.stop();
                    if (level <= 20) {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("Low battery");
                    } else {
                        statusText.setVisibility(View.GONE);
                    }
                    batteryView.levelDrawable.setLevel(level * 100);
                    break;
                // default sits directly above the not-charging label, so any unlisted status code
                // runs the not-charging body.
                default:
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    batteryView.stop();
                    if (level <= 20) {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("Low battery");
                    } else {
                        statusText.setVisibility(View.GONE);
                    }
                    batteryView.levelDrawable.setLevel(level * 100);
                    break;
                // The full state ignores the measured percentage and fills to 10000, showing
                // "Already Full" whatever the level.
                case BatteryManager.BATTERY_STATUS_FULL:
                    batteryView.stop();
                    batteryView.levelDrawable.setLevel(100 * 100);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("Already Full");
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_toolbar, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the register in onCreate. stop clears running, so the view's
        // thread ends on its next loop check.
        unregisterReceiver(this.batteryReceiver);
        batteryView.stop();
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
    public void onResume() {
        super.onResume();
        Long lastNativeTime = AdPrefs.getLastNativeTime(this);
        // The refresh needs a non-zero stored native time, so nothing refreshes before a first
        // recorded show. The interval is read as seconds: with 30 it needs more than 30000 ms to
        // have passed. super.onResume has already run the interstitial check.
        if ((lastNativeTime != 0L) && (System.currentTimeMillis() - lastNativeTime) > (Integer.valueOf(AdConfig.getRefreshInterval()) * 1000)) {
            NativeAdManager2.getInstance().showNative(this, adContainer, 0);
        }
    }
}
