package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the MoPub banner view: an empty FrameLayout that layouts can name. It keeps the
 * ad unit id it is given and loads nothing, so the banner stays empty.
 */
public class MoPubView extends FrameLayout {

    private String adUnitId;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * No ad network is reached; the call is only logged.
     */
    public void loadAd() {
        Log.d("MoPubView", "No ad loaded for unit " + adUnitId);
    }
}
