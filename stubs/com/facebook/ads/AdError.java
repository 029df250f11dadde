/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves:
 * only the members this app calls. Ads fill at once, posted to the main looper.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    /* 0: loads fill; else every load fails with this code (1001 no fill, 1002 load too frequently) */
    private static int failingCode;

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** For a test's own call: the next loads fail with the code, until it is set back to 0. */
    public static void failNextLoads(int errorCode) {
        failingCode = errorCode;
    }

    /** Posts the load's outcome to the main looper: a fill, or the error set by failNextLoads. */
    static void load(final LoadCallback callback) {
        final int code = failingCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.loaded();
                } else {
                    callback.failed(new AdError(code));
                }
            }
        });
    }

    interface LoadCallback {
        void loaded();

        void failed(AdError error);
    }
}
