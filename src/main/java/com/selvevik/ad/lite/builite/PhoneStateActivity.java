/*
 * Start screen: it sets up the toolbar, shows which action just finished according to the "type"
 * extra, and opens one tool screen per click handler, each through an explicit intent with no
 * extras.
 */
package com.selvevik.ad.lite.builite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.libs.libs.R;
import com.selvevik.ad.lite.base.BaseLiteActivity;

/**
 * Phone state: the start screen, opening each tool.
 */
public class PhoneStateActivity extends BaseLiteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_state);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Phone State");
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);
        // LiteResultActivity sends back the action that just finished.
        String type = getIntent().getStringExtra("type");
        TextView stateText = findViewById(R.id.text_state);
        // Any other type, including null when the screen is launched normally, leaves the text as
        // the layout sets it; ScreensTest expects it to be empty then.
        if ("clean".equals(type)) {
            stateText.setText("Junk cleaned");
        } else if ("accelerate".equals(type)) {
            stateText.setText("Memory accelerated");
        }
    }

    /**
     * Each handler ignores the clicked view and starts its tool on top of this screen. ScreensTest
     * reaches them by clicking the labels Battery, Wifi, Weather, Memory Acceleration and Junk
     * Cleaning.
     */
    public void battery(View view) {
        startActivity(new Intent(this, AChargeLiteActivity.class));
    }

    public void wifi(View view) {
        startActivity(new Intent(this, MWifiLiteActivity.class));
    }

    public void weather(View view) {
        startActivity(new Intent(this, FWeatherLiteActivity.class));
    }

    //加速
    public void booster(View view) {
        startActivity(new Intent(this, EAccelerateLiteActivity.class));
    }

    //清理
    public void clean(View view) {
        startActivity(new Intent(this, WCleanLiteActivity.class));
    }
}
