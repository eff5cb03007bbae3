/*
 * Sends a view-count increment for a piece of kontent only when the current user's record shows it
 * has not been viewed yet. The id is posted with the user's token, and both callbacks ignore the
 * server's reply.
 */
package com.synodex.klink.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.userData.User;

import retrofit.client.Response;

public class UpdateViewsListener {

    public static void updateKontentViews(final Context context, String kontentId ){

        if (!User.getUser().kontentHasBeenViewed(context, kontentId)){

            JsonObject views = new JsonObject();
            views.addProperty("kontentId", kontentId);
            // The id is recorded before the request goes out, whether or not the server call later
            // succeeds.
            User.getUser().addKontentIdToViews(context, kontentId);

            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).incrementViewsOfKontent(views, new RetrofitCallback<KontentJson>() {
                @Override
                public void failure(ErrorJson restError) {

                }

                @Override
                public void success(KontentJson kontentJson, Response response) {


                }
            });






        }

    }
}
