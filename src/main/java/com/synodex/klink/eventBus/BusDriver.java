package com.synodex.klink.eventBus;

import com.squareup.otto.Bus;

/**
 * Holds the one event bus of the app. Posting and registering must happen on the main thread.
 */
public class BusDriver {

    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }
}
