package com.avocarrot.androidsdk;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Avocarrot native-ad client: it takes the keys and settings the app passes and
 * uses none of them. loadAd answers at once with one placeholder ad (empty title and
 * call-to-action, no image), so the caller's ad slot is filled without any third-party content.
 */
public class AvocarrotCustom {

    private static final String TAG = "AvocarrotCustom";

    private AvocarrotCustomListener listener;

    public AvocarrotCustom(Activity activity, String apiKey, String placementKey) {
    }

    public void setSandbox(boolean sandbox) {
    }

    public void setLogger(boolean enabled, String level) {
    }

    public void setListener(AvocarrotCustomListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the placeholder ad to the listener set before this call.
     */
    public void loadAd() {
        List<CustomModel> ads = new ArrayList<CustomModel>();
        ads.add(new CustomModel("", ""));
        listener.onAdLoaded(ads);
    }

    /**
     * The placeholder ad has no image, so the view is left as it is.
     */
    public void loadImage(CustomModel ad, ImageView imageView) {
    }

    public void bindView(CustomModel ad, ViewGroup container) {
    }

    public void handleClick(CustomModel ad) {
        Log.d(TAG, "Ad clicked; there is nothing to open");
    }
}
