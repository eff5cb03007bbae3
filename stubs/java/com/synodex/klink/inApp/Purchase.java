package com.synodex.klink.inApp;

/**
 * Part of the stand-in for Google Play in-app billing: one bought product. The default (unpaid)
 * answers never make one.
 */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
