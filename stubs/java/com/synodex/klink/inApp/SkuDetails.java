package com.synodex.klink.inApp;

/**
 * Part of the stand-in for Google Play in-app billing: a product's details, of which the app
 * reads only the price text.
 */
public class SkuDetails {

    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
