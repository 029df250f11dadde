/*
 * Lazily created singleton that fetches the weather JSON from the weather_url resource on a single
 * worker thread. The caller is blocked for up to ten seconds, and any failure, timeout or non-200
 * reply becomes null.
 */
package com.selvevik.ad.lite.util;

import android.content.Context;

import com.libs.libs.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class WeatherApi {
    private static WeatherApi instance;

    /**
     * With a single thread, concurrent fetches queue and run one after another. A fetch abandoned
     * at the ten-second limit keeps running and can delay the next one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static WeatherApi getInstance() {
        if (instance == null) {
            instance = new WeatherApi();
        }
        return instance;
    }

    /**
     * Returns the weather service's JSON body, or null when it cannot be had. Android forbids
     * network I/O on the main thread, so the request runs on a worker and this call waits for it.
     */
    public String fetchWeather(Context context) {
        final String url = context.getString(R.string.weather_url);
        try {
            // The wait is at most 10 s. The 5 s timeouts in read bound each connect and each
            // single read, not the whole download.
            return executor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return read(url);
                }
            }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
