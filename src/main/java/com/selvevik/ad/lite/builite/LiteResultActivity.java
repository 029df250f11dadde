/*
 * Result screen shared by the accelerate and clean flows. The "type" extra picks the mode, which
 * sets the title, images and message and decides which tool the cross-link button opens. The top
 * native ad and the bottom AdManager ad load on creation, and each is refreshed on resume by its
 * own timer. Back or the home arrow moves on to PhoneStateActivity, passing the mode along.
 */
package com.selvevik.ad.lite.builite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.libs.R;
import com.selvevik.ad.lite.ads.AdConfig;
import com.selvevik.ad.lite.ads.AdManager;
import com.selvevik.ad.lite.ads.AdPrefs;
import com.selvevik.ad.lite.ads.NativeAdManager2;
import com.selvevik.ad.lite.base.BaseLiteActivity;

/**
 * Result
 */
public class LiteResultActivity extends BaseLiteActivity {
    private Toolbar toolbar;
    private ImageView successImage;
    private TextView messageText;
    private ImageView iconImage;
    private TextView nameText;
    private RelativeLayout topAdContainer;
    private RelativeLayout bottomAdContainer;

    private boolean cleanMode;

    private void loadAds() {
        NativeAdManager2.getInstance().showNative(this, topAdContainer, 0);
        AdManager.getInstance().showAd(this, bottomAdContainer, 0);
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        successImage = findViewById(R.id.img_success);
        messageText = findViewById(R.id.text_msg);
        iconImage = findViewById(R.id.img_icon);
        nameText = findViewById(R.id.text_name);
        topAdContainer = findViewById(R.id.relative_ad_24);
        bottomAdContainer = findViewById(R.id.relative_ad_25);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accelerate_result);
        findViews();
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // Only the exact string "accelerate" selects accelerate mode; any other value, including a
        // missing extra (null), selects clean mode.
        cleanMode = !"accelerate".equals(type);
        //set data
        setupContent();
        loadAds();
    }

    private void setupContent() {
        if (cleanMode) {
            toolbar.setTitle(R.string.garbage_cleaning);
            successImage.setImageResource(R.drawable.clean_success);
            messageText.setText("Cleaning rubbish");
            iconImage.setImageResource(R.drawable.phone_booster);
            // The icon and name point to the other tool, which resultToOther opens.
            nameText.setText(R.string.memory_acceleration);
        } else {
            toolbar.setTitle(R.string.memory_acceleration);
            successImage.setImageResource(R.drawable.acc_success);
            messageText.setText("Memory Released");
            iconImage.setImageResource(R.drawable.junk_clean);
            nameText.setText(R.string.garbage_cleaning);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Finishes, then opens the opposite tool: clean mode goes to accelerate and accelerate mode
     * goes to clean, so results do not pile up on the back stack.
     */
    public void resultToOther(View v) {
        finish();
        Intent intent;
        if (cleanMode) { //clean
            intent = new Intent(this, EAccelerateLiteActivity.class);
        } else {
            intent = new Intent(this, WCleanLiteActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Long lastNativeTime = AdPrefs.getLastNativeTime(this);
        // Read before the bottom refresh writes a new show time.
        Long resultTime = AdPrefs.getLastResultTime(this);
        // Both refreshes need a non-zero stored time. The bottom one uses a strict > against the
        // last native time, while the top one uses >= against the last result time. With an
        // interval of 30, the bottom refreshes after 30001 ms and the top at exactly 30000 ms.
        if ((lastNativeTime != 0L) && (System.currentTimeMillis() - lastNativeTime) > (Integer.valueOf(AdConfig.getRefreshInterval()) * 1000)) {
            try {
                AdManager.getInstance().showAd(this, bottomAdContainer, 0);
            } catch (Exception e) {
            }
        }
        if ((resultTime != 0L) && (System.currentTimeMillis() - resultTime) >= (Integer.valueOf(AdConfig.getRefreshInterval()) * 1000)) {
            NativeAdManager2.getInstance().showNative(this, topAdContainer, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the explicit finish and the launch
        // that follow still run.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(this, PhoneStateActivity.class);
        // The type is rebuilt from cleanMode, so a missing or unknown original type reaches
        // PhoneStateActivity as "clean".
        intent.putExtra("type", cleanMode ? "clean" : "accelerate");
        startActivity(intent);
    }
}
