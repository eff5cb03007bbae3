package com.synodex.klink.inApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test code only: a billing service that takes payment, put in the billing stand-in's place while
 * a test runs. A bought product is owned until it is consumed, and an owned product cannot be
 * bought again.
 */
public class PaidBilling extends IabHelper.Store {

    private final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    public static void install() {
        IabHelper.store = new PaidBilling();
    }

    /** Puts the unpaid answers back. */
    public static void uninstall() {
        IabHelper.store = new IabHelper.Store();
    }

    @Override
    Inventory queryInventory(List<String> skus) {
        Inventory inventory = super.queryInventory(skus);
        inventory.purchases.putAll(owned);
        return inventory;
    }

    @Override
    Purchase purchase(String sku, String developerPayload) {
        if (owned.containsKey(sku)) {
            return null;
        }
        Purchase purchase = new Purchase(sku);
        owned.put(sku, purchase);
        return purchase;
    }

    @Override
    boolean consume(Purchase purchase) {
        return purchase != null && owned.remove(purchase.getSku()) != null;
    }
}
