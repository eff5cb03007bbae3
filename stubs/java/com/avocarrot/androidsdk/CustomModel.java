package com.avocarrot.androidsdk;

/**
 * Stand-in for an Avocarrot native ad: the only ad AvocarrotCustom hands out, with an empty
 * title, an empty call-to-action text and no image.
 */
public class CustomModel {

    private final String title;
    private final String ctaText;

    CustomModel(String title, String ctaText) {
        this.title = title;
        this.ctaText = ctaText;
    }

    public String getTitle() {
        return title;
    }

    public String getCTAText() {
        return ctaText;
    }
}
