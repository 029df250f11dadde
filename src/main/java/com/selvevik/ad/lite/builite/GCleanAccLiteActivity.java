/*
 * Ad wall screen: it puts a native ad in the top container and an AdManager ad in the bottom one,
 * and offers two buttons that open the accelerate and clean screens. The two handlers are public
 * and take a View, the signature android:onClick bindings in a layout require.
 */
package com.selvevik.ad.lite.builite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.libs.libs.R;
import com.selvevik.ad.lite.ads.AdManager;
import com.selvevik.ad.lite.ads.NativeAdManager2;
import com.selvevik.ad.lite.base.BaseLiteActivity;

public class GCleanAccLiteActivity extends BaseLiteActivity {
    private Toolbar toolbar;
    private RelativeLayout topAdContainer;
    private RelativeLayout bottomAdContainer;

    private void initViews() {
        topAdContainer = findViewById(R.id.relative_ad_3);
        bottomAdContainer = findViewById(R.id.relative_ad_5);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Ad Wall");
        toolbar.setBackgroundColor(Color.parseColor("#3D69FF"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_app_wall);
        initViews();
        Log.v("111", "333");
        NativeAdManager2.getInstance().showNative(this, topAdContainer, 0);
        AdManager.getInstance().showAd(this, bottomAdContainer, 0);
    }

    //加速
    public void booster(View view) {
        // This screen is left open, so it remains on the back stack beneath the accelerate screen.
        startActivity(new Intent(GCleanAccLiteActivity.this, EAccelerateLiteActivity.class));
    }

    //清理
    public void clean(View view) {
        startActivity(new Intent(GCleanAccLiteActivity.this, WCleanLiteActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing on home returns to whichever screen opened this one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
