package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers analytics SDK: events are written to the Android log and sent
 * nowhere.
 */
public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d("Answers", "Purchase event");
    }
}
