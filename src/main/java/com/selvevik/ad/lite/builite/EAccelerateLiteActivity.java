/*
 * Plays a two-stage animation and then hands off to the result screen. A ring spins for 4 s; its
 * end listener builds and starts a 600 ms rocket lift, and the rocket's end listener finishes this
 * activity and opens LiteResultActivity with type "accelerate". A native ad is shown on creation.
 * Back and the home arrow open the same result screen straight away, and onDestroy strips the
 * listeners before cancelling.
 */
package com.selvevik.ad.lite.builite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.libs.libs.R;
import com.selvevik.ad.lite.ads.NativeAdManager2;
import com.selvevik.ad.lite.base.BaseLiteActivity;

/**
 * Accelerate
 */
public class EAccelerateLiteActivity extends BaseLiteActivity {
    private Toolbar toolbar;
    private ImageView ringView;
    private ImageView rocketView;
    private RelativeLayout adContainer;
    private ObjectAnimator ringAnimator;
    private ObjectAnimator rocketAnimator;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        ringView = findViewById(R.id.img_ring);
        rocketView = findViewById(R.id.img_rocket);
        adContainer = findViewById(R.id.relative_ad_23);
        toolbar.setTitle(R.string.memory_acceleration);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accelerate_main);
        initViews();
        Log.v("vf", "ew");
        NativeAdManager2.getInstance().showNative(this, adContainer, 0);
        startAnimation();
    }

    private void startAnimation() {
        ringAnimator = ObjectAnimator.ofFloat(ringView,
                "rotation", 0f, 1440f);
        ringAnimator.setDuration(4000);
        ringAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rocketAnimator = ObjectAnimator.ofFloat(
                        rocketView, "translationY",
                        rocketView.getTranslationY(), -800f);
                rocketAnimator.setDuration(600);
                rocketAnimator.start();
                // Adding the listener after start still catches the end, because the end is
                // reported on a later animation frame.
                rocketAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // finish only marks the activity to close, so the result activity is still
                        // launched below it.
                        finish();
                        Intent intent = new Intent(EAccelerateLiteActivity.this, LiteResultActivity.class);
                        intent.putExtra("type", "accelerate");
                        startActivity(intent);
                    }
                });
            }
        });
        ringAnimator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancel ends the animation too: without its listeners, so the result opens only once.
        if (ringAnimator != null) {
            ringAnimator.removeAllListeners();
            ringAnimator.cancel();
        }
        if (rocketAnimator != null) {
            rocketAnimator.removeAllListeners();
            rocketAnimator.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home arrow goes through onBackPressed so that both exits open the result screen.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the extra finish and the result
        // launch still run after it.
        super.onBackPressed();
        finish();
        Log.v("vf", "ew");
        Intent intent = new Intent(this, LiteResultActivity.class);
        intent.putExtra("type", "accelerate");
        startActivity(intent);
    }
}
