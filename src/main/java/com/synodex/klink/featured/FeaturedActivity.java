/*
 * Lets the user feature one of their posts, either by spending a stored featured-post credit or,
 * with none left, by buying one through in-app billing. onCreate reads the notification extra and
 * starts billing setup; a successful setup queries inventory, which records the item's price and
 * keeps the inventory. feature uses a credit directly or, once a price is known, launches the
 * purchase flow. The purchase listener consumes the item, and a successful consume calls
 * featurePost, which sends the post id to the server, then opens SearchActivity and finishes on
 * success.
 */
package com.synodex.klink.featured;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.inApp.IabHelper;
import com.synodex.klink.inApp.IabResult;
import com.synodex.klink.inApp.Inventory;
import com.synodex.klink.inApp.Purchase;
import com.synodex.klink.inApp.SkuDetails;
import com.synodex.klink.modifiedViews.RelativeLayoutPulse;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.NotificationJson;
import com.synodex.klink.rest.jsonObjects.TrueFalseJsonResult;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.search.SearchActivity;
import com.synodex.klink.userData.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.client.Response;

public class FeaturedActivity extends BaseActivity {
    @InjectView(R.id.featured_imageview)
    ImageView featuredImage;
    @InjectView(R.id.featured_post_text)
    TextView featuredPostsAvailText;
    /**
     * A local copy of the user's credit count. Every setupIABHelper call reloads it from User, and
     * a successful feature writes it back.
     */
    int numFeaturedPosts;
    private NotificationJson notificationJson;
    private static final String SKU_FEATURED_POST = "managed_product_new_featured_post";
    IabHelper helper;
    /**
     * Stays empty until the inventory query succeeds. feature uses emptiness to decide whether a
     * purchase can be launched, so with no credits left, a tap before the query returns does
     * nothing.
     */
    private String featuredPost = "";
    private Inventory inventoryF;
    public static final String E = "YOUR_PUBLIC_KEY_PART";
    @InjectView(R.id.progress)
    RelativeLayout progressbar;
    @InjectView(R.id.feature_button)
    RelativeLayoutPulse featureButton;
    /**
     * Set by the first failed consume. It blocks further re-setups and makes the next successful
     * inventory query call feature without a tap.
     */
    private boolean secondAttempt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_featured);
        // The layout is set before super.onCreate, so BaseActivity's onCreate sees it, and
        // ButterKnife binds only after both.
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
        // onResume and featurePost read this object's fields, so the intent must carry a
        // "notification" parcelable.
        notificationJson = getIntent().getExtras().getParcelable("notification");
        progressbar.setVisibility(View.VISIBLE);
        setupIABHelper();
    }


    private void setupIABHelper() {
        // Reloaded on every setup, including the retry, so the retry uses the count currently
        // stored in User.
        numFeaturedPosts = User.getUser().getFeaturedPosts();
        featuredPostsAvailText.setText(getString(R.string.featured_posts_available) + " " + numFeaturedPosts);

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        //Check in-app billing setup
        helper = new IabHelper(this, base64EncodedPublicKey);
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    Toast.makeText(FeaturedActivity.this, "There was an error with in app billing. You may not be able to purchase a featured post.", Toast.LENGTH_SHORT).show();
                } else {
                    // if billing setup works, query under the hood
                    List<String> additionalSkuList = new ArrayList<>();
                    additionalSkuList.add(SKU_FEATURED_POST);
                    //save inventory for later purchase checks
                    helper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
                }
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                //Failed to load InApp Billing
                progressbar.setVisibility(View.GONE);
            } else {
                inventoryF = inventory;
                SkuDetails sku = inventory.getSkuDetails(SKU_FEATURED_POST);
                // The price is kept only as a readiness flag for feature; it is not displayed.
                featuredPost = sku.getPrice();
                progressbar.setVisibility(View.GONE);
                // On the retry path, feature runs again automatically, now with the freshly
                // reloaded credit count.
                if(secondAttempt)
                    feature();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Photos load their own image, and other content types load their thumbnail; both are
        // resized to 480×480 and center-cropped.
        if (notificationJson.associatedKontent.kontentType.equals("photo"))
            Picasso.with(this).load(notificationJson.associatedKontent.kontent.url).resize(480, 480).centerCrop().into(featuredImage);
        else
            Picasso.with(this).load(notificationJson.associatedKontent.thumbnail.url).resize(480, 480).centerCrop().into(featuredImage);
    }

    //handle in-app activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IabHelper claims the result belonging to its pending purchase; any other result goes to
        // the superclass.
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(getClass().getCanonicalName(), "onActivityResult handled by IABUtil.");
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper's billing connection and clears the reference when the activity is
        // destroyed.
        if (helper != null) helper.dispose();
        helper = null;
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            try {
                // On failure it still consumes any purchase of this item held in the saved
                // inventory, using up an earlier purchase that was never consumed. A
                // NullPointerException anywhere in this listener is logged to Crashlytics, and the
                // flow stops there.
                if (result.isFailure()) {
                    // handle error here
                    Log.d(FeaturedActivity.class.getCanonicalName(), "Error purchasing: " + result);
                    //attempt consume
                    helper.consumeAsync(inventoryF.getPurchase(SKU_FEATURED_POST), mConsumeFinishedListener);
                } else if (purchase.getSku().equals(SKU_FEATURED_POST)) {
                    //consume
                    Toast.makeText(FeaturedActivity.this, "about to attempt consume", Toast.LENGTH_SHORT).show();
                    helper.consumeAsync(inventoryF.getPurchase(SKU_FEATURED_POST), mConsumeFinishedListener);
                } else {
                    Toast.makeText(FeaturedActivity.this, "huh. Something weird happened: " + purchase.getSku(), Toast.LENGTH_SHORT).show();
                    System.out.println("huh. Something weird happened: " + purchase.getSku());
                }
            }catch (NullPointerException e){
                Crashlytics.getInstance().core.logException(e);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        public void onConsumeFinished(Purchase purchase, IabResult result) {
            //if purchase was consumed, feature the post
            if (result.isSuccess()) {
                // Only a consumed purchase grants the feature: it logs an Answers purchase event
                // and then calls featurePost.
                Answers.getInstance().logPurchase(new PurchaseEvent());
                featurePost();
            } else {
                if (!secondAttempt) {
                    secondAttempt = true;
                    // Rebuilds the helper, which reruns the inventory query that calls feature
                    // again. If this second consume also fails, nothing further happens.
                    setupIABHelper();
                }
            }
        }
    };

    private void featurePost() {
        JsonObject object = new JsonObject();
        object.addProperty("kontentId", notificationJson.associatedKontent.objectId);
        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).featurePost(object, new RetrofitCallback<TrueFalseJsonResult>() {
            @Override
            public void success(TrueFalseJsonResult trueFalseJsonResult, Response response) {
                // Example: with 2 credits, a success stores 1. On the purchase path the count is 0
                // and stays 0, because the bought item was consumed instead of a credit.
                if (numFeaturedPosts >= 0) {
                    progressbar.setVisibility(View.GONE);
                    Toast.makeText(FeaturedActivity.this, "Post is now featured!", Toast.LENGTH_SHORT).show();
                    if (numFeaturedPosts > 0) {
                        numFeaturedPosts--;
                        User.getUser().setFeaturedPosts(numFeaturedPosts);
                    }
                    // Opens SearchActivity without a transition and finishes this screen, so going
                    // back does not return to it.
                    Intent i = new Intent(FeaturedActivity.this, SearchActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    FeaturedActivity.this.startActivity(i);
                    FeaturedActivity.this.finish();
                }
            }

            @Override
            public void failure(ErrorJson restError) {
                // The screen stays open and the credit count is unchanged.
                progressbar.setVisibility(View.GONE);
                Toast.makeText(FeaturedActivity.this, "There was an error featuring your post.", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @OnClick(R.id.no_button)
    void no() {
        finish();
    }

    @OnClick(R.id.feature_button)
    void feature() {
        // Example: with 1 credit, the post is featured straight away. With 0 credits and a loaded
        // price, the purchase flow starts with request code 10001.
        if (numFeaturedPosts > 0) {
            featurePost();
        } else {
            if (!featuredPost.isEmpty()) {
                Toast.makeText(this, "Attempting purchase", Toast.LENGTH_SHORT).show();
                // The developer payload is the user id, the literal "date", and the current time's
                // toString, joined by slashes.
                helper.launchPurchaseFlow(this, SKU_FEATURED_POST, 10001, mPurchaseFinishedListener, User.getUser().getUserID() + "/" + "date" + "/" + (new Date()).toString());
            }
        }

    }
}
