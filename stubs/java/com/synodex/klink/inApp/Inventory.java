package com.synodex.klink.inApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for Google Play in-app billing: the products' details and the purchases
 * owned, by product id. IabHelper's Store fills it.
 */
public class Inventory {

    final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    /**
     * @return the product's details, or null for a product not queried
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /**
     * @return the owned purchase of the product, or null when it is not owned
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
