package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * Stand-in for the Crashlytics crash-reporting SDK: the app reaches it only through
 * getInstance().core, and nothing is sent anywhere; the core writes to the Android log.
 */
public class Crashlytics {

    private static final Crashlytics instance = new Crashlytics();

    /**
     * Receives the app's log lines and caught exceptions.
     */
    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return instance;
    }
}
