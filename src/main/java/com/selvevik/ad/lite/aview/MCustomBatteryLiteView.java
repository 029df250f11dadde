/*
 * Animates a battery fill inside a frame layout. A background thread raises a shared level counter
 * and posts a message for each step, and a handler copies that counter into the ClipDrawable taken
 * from the inflated layout's image. Callers either set the drawable's level directly through the
 * public field, or call start and stop to run or end the looping fill. stop clears the thread
 * reference and the running flag, which is what lets a later start create a fresh thread.
 */
package com.selvevik.ad.lite.aview;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.libs.libs.R;

public class MCustomBatteryLiteView extends FrameLayout {
    private int level = 0;
    private volatile boolean running = false;
    private volatile Thread thread;
    public ClipDrawable levelDrawable;
    private ImageView progressView;

    public MCustomBatteryLiteView(Context context) {
        this(context, null);
    }

    public MCustomBatteryLiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MCustomBatteryLiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.custom_battery_view, this);
        progressView = findViewById(R.id.iv_progress);
        // The cast requires the image in custom_battery_view to hold a ClipDrawable; any other
        // drawable type throws ClassCastException during construction.
        levelDrawable = (ClipDrawable) progressView.getDrawable();
    }

    /**
     * The handler is bound to the looper of the thread that builds the view. It checks running
     * again so that a message queued just before stop does not redraw a level after stop has reset
     * it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x123:
                    if (running) {
                        levelDrawable.setLevel(level);
                    }
                    break;
            }
        }
    };

    Runnable ticker = new Runnable() {
        public void run() {
            // The loop ends when stop clears running, or when a newer thread has replaced this
            // one. So after a quick stop then start, the old thread exits instead of running
            // alongside the new one.
            while (running && thread == Thread.currentThread()) {
                handler.sendEmptyMessage(0x123);
                // Each step adds 50 about every 10 ms, so the fill sweeps the 0–10000 clip range
                // in roughly two seconds. At 10000 the check fails and the level becomes 10050,
                // which is posted once; on the next pass it resets to 0 and then becomes 50.
                if (level > 10000) {
                    level = 0;
                }
                level = level + 50;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void start() {
        //如果已经初始化过了thread，先return
        if (thread != null || running) {
            return;
        }
        running = true;
        //如果是第一次初始化thread,new一个就行了
        thread = new Thread(ticker);
        thread.start();
    }

    public void stop() {
        //如果thread里面有值，也就是线程在运行
        if (thread != null) {
            running = false;
            // Resetting here makes the next start begin from an empty fill.
            level = 0;
            thread = null;
        }
    }
}
