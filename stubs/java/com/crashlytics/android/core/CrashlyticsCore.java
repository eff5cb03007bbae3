package com.crashlytics.android.core;

import android.util.Log;

/**
 * Stand-in for the Crashlytics core: log lines and caught exceptions go to the Android log
 * under the tag "Crashlytics" instead of a crash-reporting service.
 */
public class CrashlyticsCore {

    private static final String TAG = "Crashlytics";

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void logException(Throwable throwable) {
        Log.w(TAG, "Caught exception", throwable);
    }
}
