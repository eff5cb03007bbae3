package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers purchase event: the app logs it without any details, so it carries
 * none.
 */
public class PurchaseEvent {
}
