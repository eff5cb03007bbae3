package com.synodex.klink.inApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Google Play in-app billing helper: no billing service is reached, and the
 * public key passed in is not used. Every answer comes from {@link #store}, whose default answers
 * unpaid: setup succeeds, the inventory lists the queried products with no purchase, a purchase
 * ends as cancelled by the user with no Purchase, and nothing can be consumed. Listeners are
 * called at once, on the calling thread.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Where every answer comes from. Package-private and not final, so only code in this package
     * can put another Store in its place.
     */
    static Store store = new Store();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * @param querySkuDetails unused; details are always listed for moreSkus
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                store.queryInventory(moreSkus));
    }

    /**
     * Answers the listener at once; no purchase screen is opened, so requestCode never comes back
     * through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        Purchase purchase = store.purchase(sku, developerPayload);
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (store.consume(purchase)) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume."));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
        }
    }

    /**
     * @return false, as no activity result here ever belongs to a purchase
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    /**
     * The billing service's answers. This one is unpaid; see the class comment.
     */
    static class Store {

        /**
         * Placeholder price, so that callers see the product as on sale.
         */
        static final String PRICE = "$0.99";

        Inventory queryInventory(List<String> skus) {
            Inventory inventory = new Inventory();
            for (String sku : skus) {
                inventory.skuDetails.put(sku, new SkuDetails(PRICE));
            }
            return inventory;
        }

        /**
         * @return the bought product, or null when the purchase did not go through
         */
        Purchase purchase(String sku, String developerPayload) {
            return null;
        }

        /**
         * @return true if the purchase was consumed
         */
        boolean consume(Purchase purchase) {
            return false;
        }
    }
}
