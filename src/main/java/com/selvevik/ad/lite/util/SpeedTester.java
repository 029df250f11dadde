/*
 * Background thread that times a complete download of the speed_test_url resource, counting the
 * bytes without keeping them. It posts the result to the handler as message 100, with the
 * formatted speed or the failure text as obj. Start it with start(); the handler gets the message
 * on its own looper thread.
 */
package com.selvevik.ad.lite.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.libs.libs.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads the speed-test file and sends message 100 with the measured speed as text.
 */
public class SpeedTester extends Thread {
    private final String url;
    private final Handler handler;

    public SpeedTester(Context context, Handler handler) {
        this.url = context.getString(R.string.speed_test_url);
        this.handler = handler;
    }

    @Override
    public void run() {
        String text;
        try {
            long start = System.nanoTime();
            long bytes = 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes += n;
                }
            } finally {
                connection.disconnect();
            }
            // A local download can end within the clock's resolution.
            double seconds = Math.max(System.nanoTime() - start, 1) / 1e9;
            // Example: 2,097,152 bytes in 4 s gives 2048 KB / 4 = 512.0 KB/s. Locale.US keeps a
            // dot as the decimal separator.
            text = String.format(Locale.US, "%.1f KB/s", bytes / 1024.0 / seconds);
        } catch (Exception e) {
            text = "Speed test failed";
        }
        // Both the success path and the failure path reach this line, so the handler gets exactly
        // one message per run.
        Message.obtain(handler, 100, text).sendToTarget();
    }
}
