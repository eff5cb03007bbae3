package com.avocarrot.androidsdk;

import java.util.List;

/**
 * Stand-in for the Avocarrot native-ad listener: callers subclass it and override onAdLoaded,
 * which does nothing here.
 */
public class AvocarrotCustomListener {

    public void onAdLoaded(List<CustomModel> ads) {
    }
}
