/*
 * Builds click listeners that load the comments of a piece of kontent from the server and then
 * open the comments screen with them. The returned listener keeps the context and id it was built
 * with. Each click posts the id, signed with the current user's token. Only a successful reply
 * starts CommentsActivity, with the fetched list and the same id packed as extras.
 */
package com.synodex.klink.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.synodex.klink.message.CommentsActivity;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.CommentsJsonList;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.userData.User;

import retrofit.client.Response;

public class CommentsClickListener {

    public static View.OnClickListener getCommentsClickListener(final Context context, final String objectId){

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The request body is a JSON object with one "kontentId" field, set to the id
                // captured when the listener was built.
                JsonObject postId = new JsonObject();
                postId.addProperty("kontentId", objectId);
                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).loadCommentsOfKontent(postId, new RetrofitCallback<CommentsJsonList>() {
                    // A failed load is dropped, so no activity starts for that click.
                    @Override
                    public void failure(ErrorJson restError) {

                    }

                    @Override
                    public void success(CommentsJsonList commentJson, Response response) {
                        Intent intent = new Intent(context, CommentsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("comments_json_parceble", commentJson.result);
                        bundle.putString("kontentId", objectId);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

            }
        };



    }


}
