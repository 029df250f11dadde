/*
 * Cleaning screen: it fills the ad slot with a native ad, then spins the junk image 1080 degrees
 * over 3 s. When the spin ends, the screen finishes and opens the result screen with type "clean".
 * A back press also jumps to the result. Destroying the screen detaches the animation listener
 * first, so the end of the animation cannot open the result a second time.
 */
package com.selvevik.ad.lite.builite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.libs.libs.R;
import com.selvevik.ad.lite.ads.NativeAdManager2;
import com.selvevik.ad.lite.base.BaseLiteActivity;

/**
 * Clean
 */
public class WCleanLiteActivity extends BaseLiteActivity {
    private ObjectAnimator cleanAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.garbage_cleaning);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NativeAdManager2.getInstance().showNative(this, findViewById(R.id.relative_ad_26), 0);

        // 1080 degrees is three full turns, so at 3000 ms the image makes one turn per second.
        cleanAnimator = ObjectAnimator.ofFloat(findViewById(R.id.img_junk), "rotation", 0f, 1080f);
        cleanAnimator.setDuration(3000);
        cleanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResult();
            }
        });
        cleanAnimator.start();
    }

    private void showResult() {
        // Finishing before the start removes this screen from the back stack, so leaving the
        // result does not land here again.
        finish();
        Intent intent = new Intent(this, LiteResultActivity.class);
        intent.putExtra("type", "clean");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancel ends the animation too: without its listener, so the result opens only once.
        cleanAnimator.removeAllListeners();
        cleanAnimator.cancel();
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
        // super.onBackPressed finishes the activity and showResult then opens the result anyway.
        // The listener cannot fire afterwards, because onDestroy removes it before cancelling the
        // animation.
        super.onBackPressed();
        showResult();
    }
}
